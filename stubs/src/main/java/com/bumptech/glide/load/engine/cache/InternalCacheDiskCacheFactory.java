// Stand-in for Glide (com.bumptech.glide.load.engine.cache): a disk cache folder under the app's cache dir.
package com.bumptech.glide.load.engine.cache;

import android.content.Context;

import java.io.File;

public final class InternalCacheDiskCacheFactory {
    private final File dir;
    private final long size;

    public InternalCacheDiskCacheFactory(Context context, String diskCacheName, long diskCacheSize) {
        this.dir = new File(context.getCacheDir(), diskCacheName);
        this.size = diskCacheSize;
    }

    public File getCacheDir() {
        return dir;
    }

    public long getSize() {
        return size;
    }
}
