package com.belvivia.mechanic_base.widget.photoview;

import android.widget.ImageView;

/**
 * Callers must treat -1.0f as a marker for an outside tap before using x or y as a position.
 */
public interface OnPhotoTapListener {

    /**
     * A callback to receive the onclik position. If tap occurs outside the photo,
     * -1.0f is delivered to the callback.
     *
     * @param x - When you touch the screen, the X coordinate of where you touched the image.
     * @param y - When you touch the screen, the Y coordinate of where you touched the image.
     */
    void onPhotoTap(ImageView view, float x, float y);
}
