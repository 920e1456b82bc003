/*
 * Draws a fixed black label at the top-left of an EditText; setStr can replace the label text.
 * onDraw draws the field's own content both before and after the label.
 */
package com.belvivia.mechanic_base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class X3FixEditText extends EditText {

    private String str = "前面的表情：";

    public X3FixEditText(Context context) {
        super(context);
    }

    public X3FixEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public X3FixEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStr(String str) {
        this.str = str;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setTextSize(30);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        // Size and position are raw pixels: 30-pixel text, 2 pixels in from the left, with its
        // baseline 35 pixels down, regardless of screen density.
        canvas.drawText(str, 2, 35, paint);

        super.onDraw(canvas);
    }
}
