package com.belvivia.mechanic_base.widget.photoview;

import android.view.MotionEvent;

/**
 * Receives the raw MotionEvents, whereas OnGestureListener.onFling gets only a start point and a
 * velocity.
 */
public interface OnSingleFlingListener {
    /**
     * 单次快速点击监听
     *
     * @param e1
     * @param e2
     * @param velocityX
     * @param velocityY
     * @return true 表示已经处理过该事件
     */
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
