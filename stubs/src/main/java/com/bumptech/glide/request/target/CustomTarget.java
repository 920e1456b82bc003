// Stand-in for Glide (com.bumptech.glide.request.target): a target that must handle being cleared.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

public abstract class CustomTarget<T> implements Target<T> {
    @Override
    public void onLoadStarted(Drawable placeholder) {
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
    }

    @Override
    public abstract void onLoadCleared(Drawable placeholder);
}
