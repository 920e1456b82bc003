package com.belvivia.mechanic_base.widget.photoview;

/**
 * Has the same dx, dy signature as OnGestureListener.onDrag, but is public so outside callers can
 * implement it.
 */
public interface OnViewDragListener {

    /**
     * Callback for when the dragging changes
     *
     * @param dx : How far the user dragged the X axis in pixels
     * @param dy : How far the user dragged the Y axis in pixels.
     */
    void onDrag(float dx, float dy);
}
