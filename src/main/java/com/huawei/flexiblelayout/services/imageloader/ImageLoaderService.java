package com.huawei.flexiblelayout.services.imageloader;

/**
 * The engine's service that holds the image loader a module registers.
 */
public interface ImageLoaderService {
    ImageLoader getImageLoader();

    void registerImageLoader(ImageLoader imageLoader);
}
