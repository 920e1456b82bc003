// Stand-in for Glide (com.bumptech.glide.load): where a loaded resource came from.
package com.bumptech.glide.load;

public enum DataSource {
    LOCAL, REMOTE, DATA_DISK_CACHE, MEMORY_CACHE
}
