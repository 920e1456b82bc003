// Stand-in for Glide (com.bumptech.glide): GlideBuilder, the options an AppGlideModule sets.
package com.bumptech.glide;

import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.request.RequestOptions;

public final class GlideBuilder {
    InternalCacheDiskCacheFactory diskCacheFactory;
    RequestOptions defaultRequestOptions;
    int logLevel = android.util.Log.INFO;

    public GlideBuilder setDiskCache(InternalCacheDiskCacheFactory factory) {
        this.diskCacheFactory = factory;
        return this;
    }

    public GlideBuilder setDefaultRequestOptions(RequestOptions options) {
        this.defaultRequestOptions = options;
        return this;
    }

    /**
     * Stored but never read, so unlike Glide it changes no logging.
     */
    public GlideBuilder setLogLevel(int logLevel) {
        this.logLevel = logLevel;
        return this;
    }
}
