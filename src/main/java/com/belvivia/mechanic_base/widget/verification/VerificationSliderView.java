/*
 * Draws a slide-to-verify bar: a centered hint text and a thumb drawable whose horizontal position
 * follows a fraction from 0 to 1. A drag starts only when the press lands on the thumb. Each move
 * becomes a new fraction through setPercent and is reported to the listener as user-driven.
 * Release or cancel reports the final fraction once more as not user-driven. setPercent clamps and
 * redraws, so code can also move the thumb, and setSliderEnabled(false) makes the view ignore
 * touches.
 */
package com.belvivia.mechanic_base.widget.verification;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belvivia.mechanic_base.R;

public class VerificationSliderView extends View {

    private Drawable thumbDrawable;      // 滑块图
    private int thumbWidth = dp(60);     // 滑块图宽度
    private int thumbHeight = dp(43);    // 滑块图高度
    private float percent = 0;           // 滑动位置比例(0~1)
    private boolean isDragging = false;  // 拖动中标志
    public OnSliderChangeListener listener;
    /**
     * Distance from the thumb's left edge to the finger at press time, kept so the thumb does not
     * jump under the finger during a drag.
     */
    private float touchOffset = 0;
    private boolean isTouchOnThumb = false;
    private boolean isSliderEnabled = true;

    public VerificationSliderView(Context context) {
        super(context);
    }

    public VerificationSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerificationSliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setThumbDrawable(Drawable drawable) {
        this.thumbDrawable = drawable;
        if (drawable != null) {
            // The drawable's intrinsic size replaces any earlier setThumbSize value or the dp
            // defaults.
            thumbWidth = drawable.getIntrinsicWidth();
            thumbHeight = drawable.getIntrinsicHeight();
        }
        invalidate();
    }

    public void setThumbSize(int w, int h) {
        thumbWidth = w;
        thumbHeight = h;
        invalidate();
    }

    public void setPercent(float percent) {
        // Clamps into 0..1, e.g. 1.3 becomes 1 and -0.2 becomes 0.
        this.percent = Math.max(0, Math.min(1, percent));
        invalidate();
    }

    public float getPercent() {
        return percent;
    }

    public void setOnSliderChangeListener(OnSliderChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#B1B3BD"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(sp2px(getContext(),14));
        String text = getContext().getString(R.string.x3_ver_op);

        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = fm.bottom - fm.top;

        // 让文本垂直居中的基线位置
        float baseLineY = h / 2f - fm.descent + textHeight / 2f;


        // 文字居中，整体中心
        canvas.drawText(text, w / 2f, baseLineY, paint);

        if (thumbDrawable != null) {
            int viewHeight = getHeight();
            int realThumbHeight = thumbHeight;
            // Height comes from the drawable when it reports one, but width always comes from
            // thumbWidth.
            if (thumbDrawable.getIntrinsicHeight() > 0) {
                realThumbHeight = thumbDrawable.getIntrinsicHeight();
            }
            // The thumb is centered vertically and then moved down by 80% of 3dp. Left scales the
            // free track width, e.g. width 300, thumbWidth 60 and percent 0.5 give left 120.
            float top = (viewHeight - realThumbHeight) / 2f + dp(3)*0.8f;
            float left = percent * (getWidth() - thumbWidth);

            thumbDrawable.setBounds(
                    (int)left, (int)top,
                    (int)(left + thumbWidth), (int)(top + realThumbHeight)
            );
            thumbDrawable.draw(canvas);
        }
    }

    private static float sp2px(Context context, float spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return spValue * scale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false, including on ACTION_DOWN, means the view receives no further events of
        // that gesture.
        if (!isSliderEnabled) {
            return false;
        }
        int w = getWidth();
        float x = event.getX();
        // Free travel of the thumb's left edge; the thumb spans thumbLeft to thumbLeft +
        // thumbWidth.
        final float range = w - thumbWidth;
        final float thumbLeft = percent * range;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 只有落在thumb区域才允许拖动
                float top = (getHeight() - thumbHeight) / 2f;
                float bottom = top + thumbHeight;
                if (x >= thumbLeft && x <= thumbLeft + thumbWidth &&
                        event.getY() >= top && event.getY() <= bottom) {
                    isDragging = true;
                    isTouchOnThumb = true;
                    // E.g. range 240 and percent 0.5 give thumbLeft 120; a press at x 130 stores
                    // offset 10, and a later move to x 190 gives newLeft 180 and percent 0.75.
                    touchOffset = x - thumbLeft;
                    // Stops parent views, such as scroll containers, from taking over the gesture
                    // while the thumb is dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                } else {
                    isTouchOnThumb = false;
                    isDragging = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDragging && isTouchOnThumb) {
                    float newLeft = x - touchOffset;
                    // This local shadows the field, so the listener is given this.percent, the
                    // value after clamping.
                    float percent = newLeft / range;
                    setPercent(percent);
                    if (listener != null) {
                        listener.onChanged(this, this.percent, true);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging && isTouchOnThumb) {
                    if (listener != null) {
                        listener.onChanged(this, this.percent, false);
                    }
                }
                isDragging = false;
                isTouchOnThumb = false;
                break;
        }
        // 不在拖动滑块时，交给父级处理
        return isDragging;
    }

    private int dp(int v) {
        float d = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. 60 at density 2.75 gives 165.
        return (int)(v * d + .5f);
    }

    public void setSliderEnabled(boolean enabled) {
        this.isSliderEnabled = enabled;
    }

    public boolean isSliderEnabled() {
        return isSliderEnabled;
    }

    public interface OnSliderChangeListener {
        void onChanged(VerificationSliderView slider, float percent, boolean fromUser);
    }
}
