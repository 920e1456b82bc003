/*
 * Round record button that draws a progress ring and reports elapsed time. A linear ValueAnimator
 * runs from 0 to 100 over duration seconds; each tick stores the value in mProgress for the arc in
 * onDraw and sends the elapsed seconds, with one decimal, to IOnShowTime. stopAnim saves the play
 * time in timeList before cancelling, changePrograss seeks to the newest saved time and starts
 * again, and delTime drops that time, so the ring can stop and continue in segments. Taps are
 * debounced at 500 ms and either stop a running animation or report a take through
 * iShowTakeOrStop.
 */
package com.belvivia.mechanic_base.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class X3CameraPrograssView extends View implements View.OnClickListener {
    private Paint mPaint;
    private Context mContext;
    /**
     * Progress in 0..100, written by the animator; mTotalProgress is the value that maps to a full
     * circle.
     */
    private float mProgress = (float) 0.0;
    private float mTotalProgress = (float) 100.0;
    /**
     * Animation length in seconds; the animator duration is this times 1000.
     */
    private int duration = 30;
    private int mWidth;
    private int mHeight;
    private int radius;
    private DecimalFormat decimalFormat;
    private ValueAnimator valueAnimator;
    /**
     * Play times in milliseconds saved by stopAnim, newest last.
     */
    private List<Long> timeList = new ArrayList<>();
    /**
     * When set, the end of the animation goes through performClick instead of hiding the view, and
     * every tap counts as a stop.
     */
    private boolean fromLiveRecordVideo;

    public X3CameraPrograssView(Context context) {
        this(context, null);
    }

    public X3CameraPrograssView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public X3CameraPrograssView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // UK symbols force a dot as decimal separator; the pattern keeps one fraction digit and
        // requires no integer digit, so 0.5 prints as .5.
        decimalFormat = new DecimalFormat("###.0", new DecimalFormatSymbols(Locale.UK));
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(X3ScreenUtils.dipToPx(4, mContext));
        setOnClickListener(this);
        initAnim();
    }

    private void initAnim() {
        valueAnimator = ValueAnimator.ofFloat(0, 100);
        valueAnimator.setDuration(duration * 1000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(animation -> {
            mProgress = (float) animation.getAnimatedValue();
            postInvalidate();
            // Elapsed seconds are the fraction times duration; e.g. fraction 0.25 with duration 30
            // gives 7.5.
            float currentTime = animation.getAnimatedFraction();
            if (iOnShowTime != null)
                iOnShowTime.iShowTime(decimalFormat.format(currentTime * duration));
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (fromLiveRecordVideo) {

                    // In live mode onClick does the stopping and reporting; that click is dropped
                    // if it falls within 500 ms of the last accepted one.
                    performClick();
                } else {
                    setVisibility(View.INVISIBLE);
                    iOnShowTime.iShowEnd();
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the laid-out width serves as centre x, centre y and outer radius.
        radius = getWidth() / 2;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#50ffffff"));
        // Background ring inset by 3 dp, so with the 4 dp stroke its outer edge sits 1 dp inside
        // the bounds.
        canvas.drawCircle(radius, radius, radius - X3ScreenUtils.dipToPx(3, mContext), mPaint);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        // Centre square 20 dp on a side with 4 dp corner radii.
        RectF rectF = new RectF(radius - X3ScreenUtils.dipToPx(10, mContext), radius - X3ScreenUtils.dipToPx(10, mContext),
                radius + X3ScreenUtils.dipToPx(10, mContext), radius + X3ScreenUtils.dipToPx(10, mContext));
        canvas.drawRoundRect(rectF, X3ScreenUtils.dipToPx(4, mContext), X3ScreenUtils.dipToPx(4, mContext), mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        RectF mRectf = new RectF(X3ScreenUtils.dipToPx(3, mContext),
                X3ScreenUtils.dipToPx(3, mContext), mWidth - X3ScreenUtils.dipToPx(3, mContext),
                mHeight - X3ScreenUtils.dipToPx(3, mContext));
        // The arc starts at 12 o'clock (-90 degrees) and sweeps clockwise by the progress share of
        // 360, e.g. progress 25 gives 90 degrees; its box comes from the measured mWidth and
        // mHeight.
        canvas.drawArc(mRectf, -90, (mProgress / mTotalProgress) * 360, false, mPaint);
    }

    public void changePrograss() {
        if (valueAnimator != null) {
            if (!X3StringUtils.isListEmpty(timeList))
                valueAnimator.setCurrentPlayTime(timeList.get(timeList.size() - 1));
            valueAnimator.start();
        }
    }

    public ValueAnimator getValueAnimator() {
        return valueAnimator;
    }

    public void delTime() {
        // Dropping the newest saved time makes the next changePrograss resume from the one before
        // it.
        if (!X3StringUtils.isListEmpty(timeList))
            timeList.remove(timeList.size() - 1);
    }

    public void stopAnim() {
        if (valueAnimator != null) {
            // The time is saved before cancel so changePrograss can seek back to it; cancel then
            // triggers the end listener.
            long currentPlayTime = valueAnimator.getCurrentPlayTime();
            timeList.add(currentPlayTime);
            valueAnimator.cancel();
        }
    }

    public void resetPrograss() {
        mProgress = 0;
        invalidate();
    }

    public void setiOnShowTime(IOnShowTime iOnShowTime) {
        this.iOnShowTime = iOnShowTime;
    }


    IOnShowTime iOnShowTime;

    public interface IOnShowTime {
        public void iShowTime(String time);

        public void iShowEnd();

        public void iShowTakeOrStop(boolean isStop);
    }

    private long lastClickTime = 0;
    /**
     * Public and only read here; a tap within 500 ms of this time is ignored too.
     */
    public long lastStartClickTime = 0;
    public final static int MIN_CLICK_DELAY_TIME = 500;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return;
        }
        if (currentTime - lastStartClickTime < MIN_CLICK_DELAY_TIME) {
            return;
        }
        lastClickTime = currentTime;
        /**
         * 1、未执行拍照或者录像 为点击拍照
         * 2、录像中为停止录像
         */
        boolean isStop = false;
        // The && binds first, so a running animator or live mode counts as a stop; otherwise the
        // tap reports a take with isStop false and the view stays visible.
        if (valueAnimator != null && valueAnimator.isRunning() || fromLiveRecordVideo) {
            stopAnim();
            //停止录像
            isStop = true;
            setVisibility(INVISIBLE);
        }
        if (iOnShowTime != null)
            iOnShowTime.iShowTakeOrStop(isStop);
    }

    /**
     * The same stop as a tap, but without the debounce checks.
     */
    public void stopVideo() {
        stopAnim();
        setVisibility(INVISIBLE);
        if (iOnShowTime != null)
            iOnShowTime.iShowTakeOrStop(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int myWidthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int myWidthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int myHeightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int myHeightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // Any mode other than EXACTLY, such as wrap_content, falls back to 62 dp.
        if (myWidthSpecMode == MeasureSpec.EXACTLY) {
            mWidth = myWidthSpecSize;
        } else {
            mWidth = X3ScreenUtils.dipToPx(62, mContext);
        }

        if (myHeightSpecMode == MeasureSpec.EXACTLY) {
            mHeight = myHeightSpecSize;
        } else {
            mHeight = X3ScreenUtils.dipToPx(62, mContext);
        }
        setMeasuredDimension(mWidth, mHeight);
    }

    public void onDestory() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Replaces valueAnimator with a freshly built one of the new length; timeList is left as it
     * is.
     */
    public void setDuration(int duration) {
        this.duration = duration;
        initAnim();
    }

    public boolean isFromLiveRecordVideo() {
        return fromLiveRecordVideo;
    }

    public void setFromLiveRecordVideo(boolean fromLiveRecordVideo) {
        this.fromLiveRecordVideo = fromLiveRecordVideo;
    }
}
