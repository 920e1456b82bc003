// Stand-in for Glide (com.bumptech.glide.request): the options of a load; unset values fall through in apply().
package com.bumptech.glide.request;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RequestOptions {
    public Integer placeholderId;
    public Drawable placeholderDrawable;
    public Integer errorId;
    public Boolean skipMemoryCache;
    public Boolean onlyRetrieveFromCache;
    public DiskCacheStrategy diskCacheStrategy;
    public DecodeFormat format;
    public List<Transformation<Bitmap>> transformations;
    public boolean circleCrop;
    public Long frameMicros;
    public int overrideWidth = -1;
    public int overrideHeight = -1;

    public RequestOptions placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public RequestOptions placeholder(Drawable drawable) {
        placeholderDrawable = drawable;
        return this;
    }

    public RequestOptions error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    /**
     * Records nothing in this stub, unlike Glide, where it turns off decoding of animated (GIF)
     * resources.
     */
    public RequestOptions dontAnimate() {
        return this;
    }

    public RequestOptions skipMemoryCache(boolean skip) {
        skipMemoryCache = skip;
        return this;
    }

    public RequestOptions onlyRetrieveFromCache(boolean flag) {
        onlyRetrieveFromCache = flag;
        return this;
    }

    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        diskCacheStrategy = strategy;
        return this;
    }

    public RequestOptions format(DecodeFormat decodeFormat) {
        format = decodeFormat;
        return this;
    }

    public RequestOptions centerCrop() {
        return transform(new CenterCrop());
    }

    /**
     * Here a separate flag that later transform calls leave in place alongside the list, while in
     * Glide circleCrop replaces the current transformation.
     */
    public RequestOptions circleCrop() {
        circleCrop = true;
        return this;
    }

    public RequestOptions transform(Transformation<Bitmap> transformation) {
        transformations = new ArrayList<>();
        transformations.add(transformation);
        return this;
    }

    @SafeVarargs
    public final RequestOptions transforms(Transformation<Bitmap>... list) {
        transformations = new ArrayList<>(Arrays.asList(list));
        return this;
    }

    /** For a video model: the frame at this time (microseconds) is loaded as the image. */
    public RequestOptions frame(long frameTimeMicros) {
        frameMicros = frameTimeMicros;
        return this;
    }

    public RequestOptions override(int width, int height) {
        overrideWidth = width;
        overrideHeight = height;
        return this;
    }

    public RequestOptions apply(RequestOptions o) {
        if (o == null) {
            return this;
        }
        if (o.placeholderId != null) placeholderId = o.placeholderId;
        if (o.placeholderDrawable != null) placeholderDrawable = o.placeholderDrawable;
        if (o.errorId != null) errorId = o.errorId;
        if (o.skipMemoryCache != null) skipMemoryCache = o.skipMemoryCache;
        if (o.onlyRetrieveFromCache != null) onlyRetrieveFromCache = o.onlyRetrieveFromCache;
        if (o.diskCacheStrategy != null) diskCacheStrategy = o.diskCacheStrategy;
        if (o.format != null) format = o.format;
        if (o.frameMicros != null) frameMicros = o.frameMicros;
        if (o.transformations != null) transformations = new ArrayList<>(o.transformations);
        if (o.circleCrop) circleCrop = true;
        // Only a positive width is copied here, so an override of SIZE_ORIGINAL in the other
        // options is dropped, unlike Glide, which copies any override that was set.
        if (o.overrideWidth > 0) {
            overrideWidth = o.overrideWidth;
            overrideHeight = o.overrideHeight;
        }
        return this;
    }

    /** A key for the memory cache: the options that change the decoded bitmap. */
    public String decodeKey() {
        StringBuilder sb = new StringBuilder();
        sb.append(overrideWidth).append('x').append(overrideHeight).append(format).append(circleCrop).append(frameMicros);
        if (transformations != null) {
            for (Transformation<Bitmap> t : transformations) {
                sb.append(t.getClass().getName()).append('@');
                try {
                    java.security.MessageDigest md = java.security.MessageDigest.getInstance("SHA-256");
                    t.updateDiskCacheKey(md);
                    for (byte b : md.digest()) sb.append(Integer.toHexString(b & 0xff));
                } catch (java.security.NoSuchAlgorithmException e) {
                    sb.append(System.identityHashCode(t));
                }
            }
        }
        return sb.toString();
    }
}
