/*
 * Camera use-case check whose isAllowed returns true for whatever camera and use cases it is
 * given.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.camera.core.Camera;
import androidx.camera.core.UseCase;

public final class CameraCheckUtils {
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static boolean isAllowed(Camera cameraUseCaseAdapter, @NonNull UseCase... useCases) {

        return true;
    }
}
