// Stand-in for Glide (com.bumptech.glide.request.target): a target tied to a view, so that a newer load or a clear of the view replaces its request.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;

public abstract class CustomViewTarget<T extends View, Z> implements Target<Z> {
    protected final T view;

    public CustomViewTarget(T view) {
        this.view = view;
    }

    public final T getView() {
        return view;
    }

    @Override
    public Request getRequest() {
        return Glide.requestOf(view);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
    }

    @Override
    public final void onLoadCleared(Drawable placeholder) {
        onResourceCleared(placeholder);
    }

    protected abstract void onResourceCleared(Drawable placeholder);
}
