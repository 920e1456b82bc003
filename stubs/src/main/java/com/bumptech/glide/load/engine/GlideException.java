// Stand-in for Glide (com.bumptech.glide.load.engine): a failed load.
package com.bumptech.glide.load.engine;

public final class GlideException extends Exception {
    public GlideException(String message, Throwable cause) {
        super(message, cause);
    }
}
