/*
 * Wraps PhotoView's tap listener so callers register this package's OnPhotoTapListener and get
 * back this X3PhotoView together with the tap's x and y.
 */
package com.belvivia.mechanic_base.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

/**
 * des: 可缩放拖动的图片控件（PhotoView），点按图片时通过本包的 OnPhotoTapListener 回调，
 * x、y 为点在图片上的相对位置（0~1）
 */
public class X3PhotoView extends PhotoView {

    public X3PhotoView(Context context) {
        super(context);
    }

    public X3PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        if (listener == null) {
            // Null clears the listener on PhotoView instead of wrapping a null callback.
            super.setOnPhotoTapListener(null);
            return;
        }
        super.setOnPhotoTapListener((view, x, y) -> listener.onPhotoTap(X3PhotoView.this, x, y));
    }
}
