/*
 * Supplies an image size for a Fresco ImageInfo without reading the argument.
 */
package com.huawei.fastapp;

import com.facebook.imagepipeline.image.ImageInfo;

public final class ImageInfoHelper {

    /**
     * Always returns 0.
     */
    public static int getImageSize(ImageInfo info) {
        return 0;
    }
}
