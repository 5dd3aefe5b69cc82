/*
 * Holds a single ImageLoader. Each registration replaces the previous one, and registering null
 * clears it. getImageLoader returns null until a loader is registered.
 */
package com.huawei.flexiblelayout;

import com.huawei.flexiblelayout.services.imageloader.ImageLoader;
import com.huawei.flexiblelayout.services.imageloader.ImageLoaderService;

public class ImageLoaderHolder implements ImageLoaderService {
    private ImageLoader imageLoader;

    @Override
    public ImageLoader getImageLoader() {
        return this.imageLoader;
    }

    @Override
    public void registerImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }
}
