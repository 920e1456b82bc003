/*
 * A RecyclerView for nesting inside a scrolling parent. On each move it decides whether the parent
 * may intercept the gesture, by comparing the distance moved since the last down event on each
 * axis. Horizontal drags, and vertical drags when the list is already at its top, are released to
 * the parent. Other moves stay with this list.
 */
package com.belvivia.mechanic_base.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class X3ChildRecyclerview extends RecyclerView {

    private float downX;
    private float downY;

    public X3ChildRecyclerview(@NonNull Context context) {
        super(context);
    }

    public X3ChildRecyclerview(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public X3ChildRecyclerview(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down position is the reference for every later move in the gesture and is
                // not updated on move, so distances are totals, not per-event deltas.
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float upY = ev.getY();
                float upX = ev.getX();

                // 判断是否可以向上滚动
                boolean canScrollVertically = canScrollVertically(-1);
                // Example: down at (10,100) and move to (12,160) gives dy 60 over dx 2, so with
                // the list at its top the parent may intercept. Equal distances skip both checks
                // and fall to the last branch, which keeps the gesture here.
                if (Math.abs(upY - downY) > Math.abs(upX - downX) && !canScrollVertically) { // 纵向滑动 && 不可以向上滚动
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else if (Math.abs(upX - downX) > Math.abs(upY - downY)) { // 横向滑动
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        // Touch handling always continues through the normal dispatch; only the parent's
        // interception flag changes here.
        return super.dispatchTouchEvent(ev);
    }

}
