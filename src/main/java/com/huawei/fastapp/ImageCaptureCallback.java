/*
 * Callback contract, limited to API 21 and above, that receives a capture result from a
 * SurfaceFrameSource and can expose a nullable object.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

@RequiresApi(21)
public interface ImageCaptureCallback {
    boolean onCaptureResult(@NonNull SurfaceFrameSource source);

    @Nullable
    androidx.camera.core.impl.d getImageProxy();
}
