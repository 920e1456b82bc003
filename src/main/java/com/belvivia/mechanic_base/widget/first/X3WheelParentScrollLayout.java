/*
 * A LinearLayout that takes a gesture away from its children once the finger has moved more than
 * 45 dp sideways and farther sideways than vertically. It records the down point, never intercepts
 * on down, and ignores children's requests to block interception, so the sideways test runs on
 * every move.
 */
package com.belvivia.mechanic_base.widget.first;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;

public class X3WheelParentScrollLayout extends LinearLayout {

    private final int touchSlop;

    private float downX;

    private float downY;

    public X3WheelParentScrollLayout(Context context) {
        super(context);
        // The 45 dp threshold is converted to pixels once, using the application context.
        touchSlop = X3ScreenUtils.dip2px(45, X3MyApp.getInstance().getApp());
    }

    public X3WheelParentScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = X3ScreenUtils.dip2px(45, X3MyApp.getInstance().getApp());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // The parent's down handling still runs, but its result is discarded.
                super.onInterceptTouchEvent(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                float moveX = Math.abs(event.getX() - downX);
                float moveY = Math.abs(event.getY() - downY);

                // A move of 60 dp sideways and 20 dp down is intercepted; 30 dp sideways is not.
                // Once this returns true, later events go to this layout's onTouchEvent and the
                // child receives ACTION_CANCEL.
                if (moveX > touchSlop && moveX > moveY) {

                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            default:
                break;
        }
        // Up, cancel and any other actions never intercept.
        return false;
    }

    // 忽略子视图的禁止拦截请求，保证横向滑动始终可被拦截
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
