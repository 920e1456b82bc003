package com.bumptech.glide;

import android.content.Context;

import com.belvivia.mechanic_base.glide.X3GlideModule;

/**
 * What Glide's annotation processor (com.github.bumptech.glide:compiler) generates for the module's
 * {@code @GlideModule} X3GlideModule; written out by hand because this build runs no annotation processor.
 * Glide looks this class up by name when it starts and applies the app's module through it.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final X3GlideModule appGlideModule;

    GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new X3GlideModule();
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }
}
