/*
 * A package-private callback for scale, fling and drag gestures, each reporting float coordinates,
 * velocities or deltas.
 */
package com.belvivia.mechanic_base.widget.photoview;

interface OnGestureListener {
    void onScale(float scaleFactor, float focusX, float focusY);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onDrag(float dx, float dy);

}
