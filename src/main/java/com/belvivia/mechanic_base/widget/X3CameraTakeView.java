/*
 * Shutter button that switches between a video look and a picture look by animating two filled
 * circles. onDraw paints an outer circle of radius oRadius in startColor and an inner one of
 * radius mRadius in endColor, both centred at a fixed 31 dp. videoToPicture and pictureToVideo set
 * the mode, swap the colours and animate the radii, and a tap calls the video or picture callback
 * for the mode last set.
 */
package com.belvivia.mechanic_base.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;

public class X3CameraTakeView extends View implements View.OnClickListener {
    private Context mContext;
    private Paint mPaint, tPaint;
    //录像和拍照
    private int mRadius = 0;//实心圆半径
    private int oRadius = 0;//空心圆半径

    private int startColor;//开始时实心圆颜色
    private int endColor;//结束时实心圆颜色

    /**
     * Fixed at 31 dp and used as centre coordinate and full size; it does not follow the measured
     * size.
     */
    private int radius;//最大半径
    /**
     * 0 means video and 1 picture; onClick dispatches on it.
     */
    private int modeIndex = 0;

    public X3CameraTakeView(Context context) {
        this(context, null);
    }

    public X3CameraTakeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        tPaint = new Paint();
        tPaint.setAntiAlias(true);
        tPaint.setStyle(Paint.Style.FILL);

        startColor = Color.WHITE;
        endColor = ContextCompat.getColor(mContext, R.color._999999);
        radius = X3ScreenUtils.dipToPx(31, mContext);

        setOnClickListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //中间签的圆
        mPaint.setColor(startColor);
        //实心原颜色
        canvas.drawCircle(radius, radius, oRadius, mPaint);
        //结束时的填充原颜色
        tPaint.setColor(endColor);
        canvas.drawCircle(radius, radius, mRadius, tPaint);
    }


    public void videoToPicture() {
        modeIndex = 1;
        startColor = ContextCompat.getColor(mContext, R.color._999999);
        endColor = Color.WHITE;
        oRadius = radius;
        // The outer circle is at full size while the inner one shrinks from 31 dp to 26 dp in 400
        // ms, leaving a 5 dp grey ring around a white centre.
        ValueAnimator animator = ValueAnimator.ofInt(radius, radius - X3ScreenUtils.dipToPx(5, mContext));
        animator.setDuration(400);
        animator.addUpdateListener(animation -> {
            mRadius = (int) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void pictureToVideo() {
        modeIndex = 0;
        startColor = Color.WHITE;
        endColor = ContextCompat.getColor(mContext, R.color._999999);

        // The outer circle grows from 28 dp to 31 dp over 400 ms, and its updates drive the
        // redraws.
        ValueAnimator oAnim = ValueAnimator.ofInt(radius - X3ScreenUtils.dipToPx(3, mContext), radius);
        oAnim.setDuration(400);
        oAnim.addUpdateListener(animation -> {
            oRadius = (int) animation.getAnimatedValue();
            invalidate();
        });
        oAnim.start();

        // The inner circle grows from 26 dp to 28 dp over 200 ms; this listener does not
        // invalidate, so its change appears through the outer animation's redraws.
        ValueAnimator mAnim = ValueAnimator.ofInt(radius - X3ScreenUtils.dipToPx(5, mContext), radius - X3ScreenUtils.dipToPx(3, mContext));
        mAnim.setDuration(200);
        mAnim.addUpdateListener(animation -> mRadius = (int) animation.getAnimatedValue());
        mAnim.start();
    }

    @Override
    public void onClick(View v) {
        // Without a listener a tap does nothing.
        if (iOnClickTake == null) return;
        if (modeIndex == 0) {
            iOnClickTake.iOnClickVideo();
        } else {
            iOnClickTake.iOnClickPicture();
        }
    }

    IOnClickTake iOnClickTake;

    public void setiOnClickTake(IOnClickTake iOnClickTake) {
        this.iOnClickTake = iOnClickTake;
    }

    public interface IOnClickTake {
        public void iOnClickVideo();

        public void iOnClickPicture();
    }
}
