// Stand-in for Glide (com.bumptech.glide): starts loads for one context and clears a view's load.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class RequestManager {
    final Glide glide;
    final Context context;

    RequestManager(Glide glide, Context context) {
        this.glide = glide;
        this.context = context;
    }

    public RequestBuilder<Drawable> load(Object model) {
        return new RequestBuilder<>(this, Drawable.class).load(model);
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(this, Bitmap.class);
    }

    /** Loads an animated image (a GIF resource) and starts it; a still image when it cannot animate. */
    public RequestBuilder<Drawable> asGif() {
        RequestBuilder<Drawable> builder = new RequestBuilder<>(this, Drawable.class);
        builder.animated = true;
        return builder;
    }

    public void clear(View view) {
        RequestBuilder.Job job;
        synchronized (glide.viewJobs) {
            job = glide.viewJobs.remove(view);
        }
        if (job != null) {
            job.cancelled = true;
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
    }
}
