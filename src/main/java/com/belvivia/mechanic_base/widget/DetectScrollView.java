/*
 * A vertical ScrollView that labels each scroll change as user-driven or automatic and reports it
 * to a listener. Every touch event sets or clears a touching flag. On lift or cancel, a grace
 * window keeps scrolls counted as user-driven for inertiaGraceMs, so fling motion after release is
 * still attributed to the user; a delayed runnable on the main handler ends the window. The scroll
 * position at each down is saved so hasScrolledSinceDownDp can measure movement within one
 * gesture.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class DetectScrollView extends ScrollView {
    private boolean isUserTouching = false; // 手指是否按下
    private boolean isInInertiaGrace = false; // 抬手后的惯性保护期
    private int inertiaGraceMs = 200; // 保护期毫秒，默认200ms
    private int gestureStartScrollY = 0; // ACTION_DOWN 时的滚动位置，用于识别“一次手势内滚动距离”

    /**
     * Posts and removes clearInertiaFlagRunnable on the main thread, the same thread the touch
     * flags are written from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OnScrollSourceListener scrollSourceListener;

    public DetectScrollView(Context context) {
        super(context);
        init();
    }

    public DetectScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DetectScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 无需额外设置，ScrollView默认就是垂直滚动
    }

    /**
     * 设置惯性保护期（抬手后一段时间内仍视为用户滚动）
     * @param ms 毫秒值（>=0）
     */
    public void setInertiaGraceMs(int ms) {
        // Negative values clamp to 0, which turns the grace window off at the next lift.
        this.inertiaGraceMs = Math.max(0, ms);
    }

    /**
     * 是否处于“用户滚动中”（手指按下或在惯性保护期内）
     */
    public boolean isUserScrolling() {
        return isUserTouching || isInInertiaGrace;
    }

    /**
     * 是否手指正按在屏幕上
     */
    public boolean isUserTouching() {
        return isUserTouching;
    }

    public void setOnScrollSourceListener(OnScrollSourceListener l) {
        scrollSourceListener = l;
    }

    /**
     * 重置本次手势的起始偏移量。
     */
    public void resetGestureAnchor() {
        // Lets a caller move the anchor mid-gesture; the next ACTION_DOWN overwrites it again.
        gestureStartScrollY = getScrollY();
    }

    /**
     * 是否已滚动到某个绝对距离（按 dp）
     * @param distanceDp 目标滚动距离，单位 dp
     */
    public boolean hasScrolledAbsDp(float distanceDp) {
        int px = dpToPx(distanceDp);
        // Compares against the absolute offset from the top. At density 2, 100dp is 200px, so this
        // is true once scrollY reaches 200.
        return getScrollY() >= px;
    }

    /**
     * 是否在“本次手势”内已滚动超过距离（按 dp）。
     * 基于 ACTION_DOWN 时记录的起始位置计算位移，避免历史累计位移导致误判。
     * @param distanceDp 目标滚动距离，单位 dp
     */
    public boolean hasScrolledSinceDownDp(float distanceDp) {
        int px = dpToPx(distanceDp);
        // The absolute value makes scrolling back up count too. With an anchor of 300 and scrollY
        // 150, delta is 150.
        int delta = Math.abs(getScrollY() - gestureStartScrollY);
        return delta >= px;
    }

    private int dpToPx(float dp) {
        // The cast truncates: 1.5dp at density 3 gives 4.5, which becomes 4px.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The same event can reach both this method and onTouchEvent. The flag updates are
        // repeatable, so handling an event twice leaves the same state.
        handleTouchFlag(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handleTouchFlag(ev);
        return super.onTouchEvent(ev);
    }

    private void handleTouchFlag(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isUserTouching = true;
                isInInertiaGrace = false;
                // Drops any clear still pending from the previous lift, since a fresh gesture has
                // started.
                handler.removeCallbacks(clearInertiaFlagRunnable);
                // 记录本次手势起始位置
                gestureStartScrollY = getScrollY();
                break;
            case MotionEvent.ACTION_MOVE:
                isUserTouching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isUserTouching = false;
                if (inertiaGraceMs > 0) {
                    isInInertiaGrace = true;
                    // Removing before posting restarts the window. With 200ms and lifts at 0ms and
                    // 150ms, the grace period ends at 350ms, not 200ms.
                    handler.removeCallbacks(clearInertiaFlagRunnable);
                    handler.postDelayed(clearInertiaFlagRunnable, inertiaGraceMs);
                } else {
                    isInInertiaGrace = false;
                }
                break;
            default:
                break;
        }
    }

    private final Runnable clearInertiaFlagRunnable = new Runnable() {
        @Override
        public void run() {
            isInInertiaGrace = false;
        }
    };

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollSourceListener != null) {
            // The source is decided when each scroll change arrives, so a programmatic scroll
            // during the grace window is reported as a user scroll.
            if (isUserScrolling()) {
                scrollSourceListener.onUserScroll(this, l, t, oldl, oldt);
            } else {
                scrollSourceListener.onAutoScroll(this, l, t, oldl, oldt);
            }
        }
    }

    public interface OnScrollSourceListener {
        void onUserScroll(DetectScrollView view, int scrollX, int scrollY, int oldX, int oldY);

        void onAutoScroll(DetectScrollView view, int scrollX, int scrollY, int oldX, int oldY);
    }
}
