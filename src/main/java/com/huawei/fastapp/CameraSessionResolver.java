/*
 * Contract, restricted to its library group, for picking a camera: session info supplies an id and
 * a non-null list of camera objects, and resolve returns a non-null result whose camera may be
 * null.
 */
package com.huawei.fastapp;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface CameraSessionResolver {

    interface CameraSessionInfo {
        @AnyThread
        int getSessionId();

        @NonNull
        @AnyThread
        List<androidx.camera.core.h> getCameras();
    }


    interface CameraResult {

        @Nullable
        @AnyThread
        androidx.camera.core.h getCamera();
    }


    @NonNull
    CameraResult resolve(@NonNull CameraSessionInfo sessionInfo);
}
