/*
 * Factory contract for an ImageReaderProxy with a given image format, size, buffer count and usage
 * flags. Implementations must never return null.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.camera.core.impl.ImageReaderProxy;

@RequiresApi(21)
@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public interface LayoutSpecFactory {

    @NonNull
    ImageReaderProxy obtain(int format, int width, int height, int maxImages, long usage2);
}
