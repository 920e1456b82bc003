// Stand-in for Glide (com.bumptech.glide.request): one load that a target holds until a newer load or a clear replaces it.
package com.bumptech.glide.request;

public interface Request {
}
