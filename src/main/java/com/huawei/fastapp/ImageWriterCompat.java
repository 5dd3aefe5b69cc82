/*
 * Thin static wrappers over android.media.ImageWriter, which needs API 23, as the class annotation
 * states: create a writer on a Surface, dequeue an input Image, fill it and queue it back, then
 * close the writer.
 */
package com.huawei.fastapp;

import android.media.Image;
import android.media.ImageWriter;
import android.view.Surface;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * ImageWriterCompat
 *
 */
@RequiresApi(23)
public final class ImageWriterCompat {
    public ImageWriterCompat() {
    }

    public static void closeWriter(ImageWriter imageWriter) {
        imageWriter.close();
    }

    @NonNull
    public static Image obtainInputImage(@NonNull ImageWriter imageWriter) {
        return imageWriter.dequeueInputImage();
    }

    /**
     * maxImages must be at least 1; it caps how many images can be dequeued at once.
     */
    @NonNull
    public static ImageWriter createImageWriter(@NonNull Surface surface, @IntRange(from = 1L) int maxImages) {
        return ImageWriter.newInstance(surface, maxImages);
    }

    public static void queueInputImage(@NonNull ImageWriter imageWriter, @NonNull Image image) {
        imageWriter.queueInputImage(image);
    }
}
