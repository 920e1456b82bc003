package com.belvivia.mechanic_base.widget.photoview;

import android.widget.ImageView;

/**
 * Counterpart of OnPhotoTapListener for taps that land off the photo.
 */
public interface OnOutsidePhotoTapListener {
    /**
     * callback for tapping the outside view. It will only get called if the tap
     * occurs outside the photo
     *
     * @param imageView - View the user tapped.
     */
    void onOutsidePhotoTap(ImageView imageView);
}
