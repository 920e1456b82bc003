// Stand-in for Glide (com.bumptech.glide.request.transition): the animation passed with a resource (none here).
package com.bumptech.glide.request.transition;

public interface Transition<R> {
}
