/*
 * Declares a controller for a camera capture session: callers set and read a session configuration
 * and a list of capture configurations, configure a session against a CameraDevice through a
 * CaptureSessionOpener, cancel repeating capture, close, and release.
 */
package com.huawei.fastapp;

import android.hardware.camera2.CameraDevice;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

@RequiresApi(21)
public interface CameraSessionController3 {
    void setSessionConfig(@Nullable androidx.camera.core.impl.o sessionConfig);

    @Nullable
    androidx.camera.core.impl.o getSessionConfig();

    void setCaptureConfigs(@NonNull List<androidx.camera.core.impl.c> captureConfigs);

    @NonNull
    List<androidx.camera.core.impl.c> getCaptureConfigs();

    void cancelRepeating();

    /**
     * Completion or failure is reported through the returned ListenableFuture<Void>, not a return
     * value.
     */
    @NonNull
    ListenableFuture<Void> configureSession(@NonNull androidx.camera.core.impl.o sessionConfig,
        @NonNull CameraDevice cameraDevice, @NonNull CaptureSessionOpener configAdapter);

    void close();

    /**
     * Release is also reported through a future, so callers must not treat a return from this call
     * as finished release.
     */
    @NonNull
    ListenableFuture<Void> releaseAsync(boolean abort);
}
