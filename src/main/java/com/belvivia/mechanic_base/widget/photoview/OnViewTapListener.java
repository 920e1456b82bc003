package com.belvivia.mechanic_base.widget.photoview;

import android.view.View;

/**
 * Unlike OnPhotoTapListener, it gets a plain View and coordinates on that view.
 */
public interface OnViewTapListener {

    /**
     * A callback to receive where the user taps on a View
     *
     * @param view view
     * @param x    the point along the X axis where the user taps the view at
     * @param y    the point along the Y axis where the user taps the view at
     */
    void onViewTap(View view, float x, float y);
}
