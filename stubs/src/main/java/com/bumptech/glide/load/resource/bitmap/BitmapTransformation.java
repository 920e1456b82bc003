// Stand-in for Glide (com.bumptech.glide.load.resource.bitmap): base of bitmap transformations.
package com.bumptech.glide.load.resource.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public abstract class BitmapTransformation implements Transformation<Bitmap> {
    private static final BitmapPool POOL = new BitmapPool();

    public BitmapTransformation() {
    }

    @Override
    public final Bitmap transform(Context context, Bitmap resource, int outWidth, int outHeight) {
        // Any non-positive size falls back to the bitmap's own size here, where Glide throws
        // unless the size is SIZE_ORIGINAL.
        int w = outWidth > 0 ? outWidth : resource.getWidth();
        int h = outHeight > 0 ? outHeight : resource.getHeight();
        Bitmap result = transform(POOL, resource, w, h);
        return result != null ? result : resource;
    }

    protected abstract Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight);
}
