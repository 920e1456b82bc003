/*
 * Custom view that fills one anti-aliased bar across its full width, 5 dp tall, in a color given
 * as a hex string. Every constructor runs initView, which sets up the paints and converts the dp
 * sizes to pixels once. onDraw parses the current color string on each pass. setProgress stores
 * its two values and requests a redraw.
 */
package com.belvivia.mechanic_base.widget.car;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class X3HorBar extends View {
    private Paint mPaint;
    private Paint linePaint;
    private int rectHeight; //自定义线条高度
    private int rectLine;   //线条上下的内边距
    double value;
    double all;
    float normalW;

    public X3HorBar(Context context) {
        super(context);
        initView();
    }

    public X3HorBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public X3HorBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAntiAlias(true);
        // Bar thickness in pixels; with rectLine at 0 the bar spans y from 0 to this value.
        rectHeight = dipToPx(5, getContext());
        // Inset above and below the bar, taken off both the top and bottom edge in onDraw.
        rectLine = dipToPx(0, getContext());
    }


    public void setProgress(double value, double all) {
        this.value = value;
        this.all = all;
        invalidate();
    }

    /**
     * Must be a string Color.parseColor accepts, such as #RRGGBB; it is parsed only in onDraw, so
     * a bad value throws there rather than in setColor.
     */
    String color = "#18BE6B";
    public void setColor(String color) {
        this.color = color;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        mPaint.setShader(null);
        mPaint.setColor(Color.parseColor(color));
        // For example, with rectHeight 14 px and rectLine 0 the rect runs from y 0 to 14 and from
        // x 0 to the view width.
        canvas.drawRect(new RectF(0, rectLine, width, rectHeight - rectLine), mPaint);
    }

    public static int dipToPx(int dip, Context mContext) {
        float density = mContext.getResources().getDisplayMetrics().density;
        // Rounds half away from zero: 5 dip at density 2.75 gives 13.75 + 0.5 = 14.25, cast to 14;
        // -5 dip gives -13.75 - 0.5 = -14.25, cast to -14.
        return (int) (dip * density + 0.5f * (dip >= 0 ? 1 : -1));
    }
}
