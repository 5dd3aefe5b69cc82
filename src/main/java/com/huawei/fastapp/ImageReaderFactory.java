/*
 * Creates a platform ImageReader with the requested size, pixel format and maximum image count,
 * and returns it wrapped in an ImageReaderProxyImpl so that callers only deal with the proxy type.
 */
package com.huawei.fastapp;

import android.media.ImageReader;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

@RequiresApi(21)
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ImageReaderFactory {

    @NonNull
    public static ImageReaderProxy createImageReader(int width, int height, int format,
                                              int maxImages) {
        final ImageReader imageReader = ImageReader.newInstance(width, height, format, maxImages);
        return new ImageReaderProxyImpl(imageReader);
    }
}
