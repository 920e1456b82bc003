package com.belvivia.mechanic_base.widget.photoview;

/**
 * Takes the same arguments in the same order as OnGestureListener.onScale: the factor, then focus
 * X and Y.
 */
public interface OnScaleChangedListener {
    /**
     * Callback for when the scale changes
     *
     * @param scaleFactor ：拖动或放大ImageView时的缩放因子
     * @param focusX      :拖动ImageView的X轴焦点
     * @param focusY      : 拖动ImageView的Y轴焦点
     */
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
