/*
 * Builds an ImageWriter for a surface through a single static call, limited to API level 29 and
 * above.
 */
package com.huawei.fastapp;

import android.media.ImageWriter;
import android.view.Surface;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * Helper for creating {@link ImageWriter} instances.
 */
@RequiresApi(29)
public final class ImageWriterCompat2 {
    @NonNull
    public static ImageWriter createImageWriter(
        @NonNull Surface surface,
        @IntRange(from = 1) int maxImages,
        int imageFormat) {
        // Passes the arguments straight through; the overload that takes an image format only
        // exists from API 29, which the class annotation requires.
        return ImageWriter.newInstance(surface, maxImages, imageFormat);
    }
}
