// Stand-in for Glide (com.bumptech.glide): Registry; only the network loader for GlideUrl can be replaced.
package com.bumptech.glide;

import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;

public class Registry {
    private final Glide glide;

    Registry(Glide glide) {
        this.glide = glide;
    }

    public <Model, Data> Registry replace(Class<Model> modelClass, Class<Data> dataClass, OkHttpUrlLoader.Factory factory) {
        glide.callFactory = factory.getCallFactory();
        return this;
    }
}
