// Stand-in for Glide (com.bumptech.glide.load.engine): whether downloaded data is kept on disk.
package com.bumptech.glide.load.engine;

public enum DiskCacheStrategy {
    ALL(true), NONE(false), DATA(true), RESOURCE(true), AUTOMATIC(true);

    public final boolean cacheData;

    DiskCacheStrategy(boolean cacheData) {
        this.cacheData = cacheData;
    }
}
