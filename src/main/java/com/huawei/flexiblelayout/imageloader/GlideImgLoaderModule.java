/*
 * Module provider that, when registered, installs a Glide-based image loader into the engine's
 * image loader service.
 */
package com.huawei.flexiblelayout.imageloader;

import com.huawei.flexiblelayout.FLEngine;
import com.huawei.flexiblelayout.imageloader.glide.GlideImageLoader;
import com.huawei.flexiblelayout.services.imageloader.ImageLoaderService;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProvider;

/**
 * glide image loader module
 */
public class GlideImgLoaderModule extends ModuleProvider {

    @Override
    public ApiSet register() {
        // The loader is built with the module context and attached before the base registration
        // result is returned.
        FLEngine.getInstance(getContext()).getService(ImageLoaderService.class)
                .registerImageLoader(new GlideImageLoader(getContext()));
        return super.register();
    }
}
