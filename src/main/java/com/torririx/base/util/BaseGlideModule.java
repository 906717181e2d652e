package com.torririx.base.util;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: Glide's annotation processor generates GlideApps (its glideName) from it.
 */
@GlideModule(glideName = "GlideApps")
public final class BaseGlideModule extends AppGlideModule {
}
