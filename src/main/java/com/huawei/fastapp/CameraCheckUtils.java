package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

public final class CameraCheckUtils {
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static boolean isAllowed(CameraBase cameraUseCaseAdapter, @NonNull androidx.camera.core.o... useCases) {

        // Always returns true. Neither argument is read.
        return true;
    }
}
