/*
 * Draws a light gray rounded rectangle that fills the whole view, with a corner radius of 6 dp
 * converted to pixels once at construction.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.belvivia.mechanic_base.utils.X3ScreenUtils;

/**
 * 更新progressbar
 */

public class X3AppUpdateView extends View {

    private Paint mPaint;

    private Context mContext;
    private int radius;

    public X3AppUpdateView(Context context) {
        this(context, null);
    }

    public X3AppUpdateView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public X3AppUpdateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        // The radius is converted once here, so a later change in density is not reflected.
        radius = X3ScreenUtils.dipToPx(6, mContext);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //底层
        mPaint.setColor(Color.parseColor("#E6E6EB"));
        // The rectangle spans the view's current size, so the fill follows whatever width and
        // height layout assigns.
        RectF bgRectF = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(bgRectF, radius, radius, mPaint);
    }
}
