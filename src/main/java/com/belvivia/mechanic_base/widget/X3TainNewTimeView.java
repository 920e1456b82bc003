/*
 * Draws a 240-degree gauge: a faint track for the unfilled part, a solid arc for the filled part,
 * and a white knob with a coloured dot at the current angle, using a red palette for status 0 and
 * green otherwise. changeAngle sets status from a 60 threshold and animates the angle from 0 to
 * the given percent after a one-second delay; changeOneAngle sets the angle at once but does
 * nothing while that animation has started. A percent maps to percent*240/100 degrees.
 */
package com.belvivia.mechanic_base.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.belvivia.mechanic_base.utils.X3ScreenUtils;

public class X3TainNewTimeView extends View {

    private Context mContext;
    private Paint mPaint;
    private String angelColor = "#20FFFFFF";
    private int startX;
    private int status;
    private int angle = 0;
    private ValueAnimator valueAnimator;

    public X3TainNewTimeView(Context context) {
        this(context, null);
    }

    public X3TainNewTimeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public X3TainNewTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        startX = X3ScreenUtils.dipToPx(10, mContext);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(startX);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        if (status == 0) {
            mPaint.setColor(Color.parseColor("#20F34343"));
        } else {
            mPaint.setColor(Color.parseColor("#2018be6b"));
        }
        RectF rectF = new RectF(startX, startX, getWidth() - startX, getHeight() - startX);
        // Canvas angles run clockwise from 3 o'clock, so the gauge spans -210 to +30 degrees and
        // leaves its gap at the bottom.
        int start = -210;
        int radius = (getWidth() - 2 * startX) / 2;
        int circleX = getWidth() / 2;
        // A 7-degree gap on each side of the knob separates the filled arc from the track.
        int mDisAngle = 7;
        // Example: angle 120 gives a track of 113 degrees from -83, and the filled arc below
        // sweeps 113 degrees from -210.
        int remainAngle = 240 - angle - mDisAngle <= 0 ? 0 : 240 - angle - mDisAngle;
        int startAngle = start + angle + mDisAngle >= start + 240 ? start + 240 : start + angle + mDisAngle;
        canvas.drawArc(rectF, startAngle, remainAngle, false, mPaint);

        if (status == 0) {
            mPaint.setColor(Color.parseColor("#F34343"));
        } else {
            mPaint.setColor(Color.parseColor("#18be6b"));
        }
        mPaint.setStyle(Paint.Style.STROKE);
        //画笔宽度
        mPaint.setStrokeWidth(startX);
        RectF rectF1 = new RectF(startX, startX, getWidth() - startX, getHeight() - startX);
        canvas.drawArc(rectF1, start, angle - mDisAngle <= 0 ? 0 : angle - mDisAngle, false, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        float radian = (float) Math.toRadians(start + angle);
        float angleX = (float) (circleX + radius * Math.cos(radian));
        // circleX is also used as the centre y, so the knob lands on the arc only when the view is
        // square.
        float angleY = (float) (circleX + radius * Math.sin(radian));
        canvas.drawCircle(angleX, angleY, X3ScreenUtils.dipToPx(10, mContext), mPaint);

        if (status == 0) {
            mPaint.setColor(Color.parseColor("#F34343"));
        } else {
            mPaint.setColor(Color.parseColor("#18be6b"));
        }
        canvas.drawCircle(angleX, angleY, X3ScreenUtils.dipToPx(5, mContext), mPaint);
    }

    /**
     * 切换状态颜色
     *
     * @param status 0 红色 其他 绿色
     */
    public void changeStatus(int status) {
        this.status = status;
        invalidate();
    }

    public void changeOneAngle(int precent) {
        if ((valueAnimator != null && valueAnimator.isStarted())){
            return;
        }
        // Example: 50 percent gives 120 degrees, half the gauge.
        angle = (int) (precent * 240 * 0.01);
        invalidate();
    }

    public void changeAngle(int precent) {
        if (precent < 60) {
            status = 0;
        } else {
            status = 1;
        }
        // Each update turns the animated percent into degrees and redraws; the run lasts 1000 ms
        // after a 1000 ms delay.
        valueAnimator = ValueAnimator.ofInt(0, precent);
        valueAnimator.setDuration(1000);
        valueAnimator.setStartDelay(1000);
        valueAnimator.addUpdateListener(valueAnimator -> {
            int percent = (int) valueAnimator.getAnimatedValue();
            angle = (int) (percent * 240 * 0.01);
            invalidate();
        });
        valueAnimator.start();
    }
}
