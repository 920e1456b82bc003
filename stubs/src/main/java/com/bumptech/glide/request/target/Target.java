// Stand-in for Glide (com.bumptech.glide.request.target): receives a load's placeholder, result or error.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.transition.Transition;

public interface Target<R> {
    /** As Glide: asks for the resource at its own size. */
    int SIZE_ORIGINAL = Integer.MIN_VALUE;

    void onLoadStarted(Drawable placeholder);

    void onLoadFailed(Drawable errorDrawable);

    void onResourceReady(R resource, Transition<? super R> transition);

    void onLoadCleared(Drawable placeholder);

    /** The load this target holds; a target not tied to a view holds none here. */
    default Request getRequest() {
        return null;
    }
}
