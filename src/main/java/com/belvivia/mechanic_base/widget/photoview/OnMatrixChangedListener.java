package com.belvivia.mechanic_base.widget.photoview;

import android.graphics.RectF;

/**
 * Receives the drawable's display bounds each time the display matrix changes.
 */
public interface OnMatrixChangedListener {
    /**
     * Callback for when the Matrix displaying the Drawable has changed. This could be because
     * the View's bounds have changed, or the user has zoomed.
     *
     * @param rect - Rectangle displaying the Drawable's new bounds.
     */
    void onMatrixChanged(RectF rect);
}
