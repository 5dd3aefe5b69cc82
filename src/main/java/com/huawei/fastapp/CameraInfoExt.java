/*
 * Extends CameraX's CameraInfo with a string id, a descriptor lookup, an optional lens-facing
 * value, callback registration, and access to a state registry and status source.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;

import java.util.concurrent.Executor;

/** Interface for retrieving camera information. */
@RequiresApi(21)
public interface CameraInfoExt extends CameraInfo {

    @NonNull
    String getCameraId();

    @Override
    @NonNull
    CameraSelector getCameraSelector();

    @NonNull
    SparseLookup getCameraDescriptor();

    /**
     * Nullable, so callers must handle an absent lens-facing value.
     */
    @Nullable
    Integer getLensFacingCompat();


    void addCallback(@NonNull WebViewRenderProcessAdapter2 callback);

    /**
     * Takes an Executor alongside the callback, unlike addCallback.
     */
    void addCallbackOn(@NonNull Executor executor, @NonNull WebViewRenderProcessAdapter2 callback);

    /**
     * The current {@link ComponentRegistry3} of the camera.
     *
     */
    @SuppressWarnings("RestrictTo")
    @NonNull
    ComponentRegistry3 getCameraStateRegistry();
    @NonNull
    TimeType getCameraStatusSource();
}
