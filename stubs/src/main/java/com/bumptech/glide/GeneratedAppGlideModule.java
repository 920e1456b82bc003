// Stand-in for Glide (com.bumptech.glide): GeneratedAppGlideModule, the base of the class Glide's annotation processor
// generates for the app's @GlideModule; Glide.get looks that class up by name and applies it.
package com.bumptech.glide;

import com.bumptech.glide.module.AppGlideModule;

abstract class GeneratedAppGlideModule extends AppGlideModule {
}
