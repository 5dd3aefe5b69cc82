package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.camera.core.CameraInfo;

import java.util.List;

/**
 * Interface for filtering {@link CameraInfo} objects.
 */
@RequiresApi(21)
public interface CameraFilter {

    /**
     * Filter the list of {@link CameraInfo} objects.
     *
     * @param cameraInfos The unfiltered {@link CameraInfo} objects.
     * @return The filtered {@link CameraInfo} objects.
     */
    @NonNull
    List<CameraInfo> filter(@NonNull List<CameraInfo> cameraInfos);

    /**
     * Returns the identifier for this <code>CameraFilter</code>.
     *
     * @return The filter's identifier.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @NonNull
    androidx.camera.core.impl.Identifier getIdentifier();

    /**
     * Shared identifier created from a fresh object.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    androidx.camera.core.impl.Identifier IDENTIFIER = androidx.camera.core.impl.Identifier.create(new Object());
}
