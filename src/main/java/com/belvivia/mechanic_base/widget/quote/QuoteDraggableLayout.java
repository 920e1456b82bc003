/*
 * Lets the user drag the whole layout down to close its hosting activity, but only for gestures
 * that start near the top. onInterceptTouchEvent records the press point, decides whether the
 * press qualifies, and takes over the touch stream once the downward move passes the touch slop.
 * onTouchEvent then follows the finger and, on release or cancel, either finishes the activity or
 * animates back. downY, shouldIntercept, isDragging and translationY are shared by both handlers.
 */
package com.belvivia.mechanic_base.widget.quote;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class QuoteDraggableLayout extends FrameLayout {
    // 下拉超过该距离时关闭页面
    private static final int DRAG_DISMISS_THRESHOLD = 300;
    private float downY;
    // 是否正在拖动
    private boolean isDragging = false;
    // 是否能拖动
    private boolean shouldIntercept = false;
    // 上一次触摸的Y坐标,用来计算本次滑动的距离
    private float lastY;
    // View的偏移量
    private float translationY;
    // 系统识别为滑动的最小距离
    private int touchSlop;

    public QuoteDraggableLayout(Context context) {
        super(context);
        init(context);
    }

    public QuoteDraggableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // The slop is already scaled to the device density, so the same finger movement starts a
        // drag on every screen.
        touchSlop = configuration.getScaledTouchSlop();
    }

    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: at density 2.0, 100dp gives
        // 200.5, which casts to 200.
        return (int) (dp * density + 0.5f);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                downY = lastY;
                // 判断按下的位置是否在顶部 100dp 范围内
                shouldIntercept = ev.getY() <= dpToPx(100);
                break;

            case MotionEvent.ACTION_MOVE:
                // Distance is measured from the press point, so slow drags made of small steps
                // still start dragging once the total exceeds touchSlop.
                float moveY = ev.getY() - downY;
                lastY = ev.getY();
                // 只有在 shouldIntercept 为 true 且向下移动超过 touchSlop 才拦截
                if (shouldIntercept && moveY > touchSlop) {
                    isDragging = true;
                    return true;
                }
                break;
        }

        // Returning false leaves DOWN events and short moves with the children, so taps near the
        // top still reach them.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached when no child consumed the event or after interception, so the slop check is
        // repeated here to start a drag without a child.
        if (!isDragging) {
            if (shouldIntercept && event.getAction() == MotionEvent.ACTION_MOVE
                    && event.getY() - downY > touchSlop) {
                isDragging = true;
            } else {
                // Returning true for a DOWN in the top area keeps the later MOVE events coming
                // here when no child handled the press.
                return shouldIntercept && event.getAction() == MotionEvent.ACTION_DOWN;
            }
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Measured from the press point rather than the last move, so the layout stays
                // under the finger.
                translationY = event.getY() - downY;
                // 只在 translationY > 0 时设置平移,只能往下滑
                if (translationY > 0) {
                    setTranslationY(translationY);
                }
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 偏移超过阈值关闭页面
                if (translationY > DRAG_DISMISS_THRESHOLD) {
                    ((Activity) getContext()).finish();
                } else {
                    // 恢复原位
                    animate().translationY(0).setDuration(200).start();
                }
                // 重置拖动状态
                isDragging = false;
                return true;

            default:
                return super.onTouchEvent(event);
        }
    }
}
