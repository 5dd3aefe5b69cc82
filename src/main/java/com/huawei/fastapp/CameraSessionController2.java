/*
 * Declares a camera session controller whose start, stop and request submission methods are marked
 * for the main thread on API 21 and up.
 */
package com.huawei.fastapp;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.camera.core.impl.CaptureConfig;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

@RequiresApi(21)
public interface CameraSessionController2 {

    /**
     * Completion of the submitted capture configs is reported through the returned future.
     */
    @MainThread
    @NonNull
    ListenableFuture<Void> submitRequests(@NonNull List<CaptureConfig> captureConfigs);

    @MainThread
    void startSession();

    @MainThread
    void stopSession();
}
