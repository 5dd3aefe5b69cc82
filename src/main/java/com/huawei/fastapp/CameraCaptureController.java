/*
 * Declares the contract of a camera capture controller for API level 21 and above. Callers
 * register and remove callbacks for capture start, completion, failure and abort events, build and
 * set the session configuration, and set the capture settings and template. The controller is then
 * driven through start, stop and release.
 */
package com.huawei.fastapp;

import android.hardware.camera2.CaptureResult;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.camera.core.CameraInfo;

import java.util.Map;

@RequiresApi(api = 21)
public interface CameraCaptureController {

    public interface CaptureCallback {
        void onCaptureAborted(int i);

        void onCaptureCompleted(long j, int i, @NonNull Map<CaptureResult.Key, Object> map);

        void onCaptureFailed(int i);

        void onCaptureSequenceAborted(int i);

        void onCaptureSequenceCompleted(int i);

        void onCaptureStarted(int i, long j);
    }

    int addCaptureCallback(@NonNull CaptureCallback captureCallback);

    @NonNull
    androidx.camera.core.impl.o buildSessionConfig(@NonNull CameraInfo cameraInfo, @NonNull CaptureOutputSpec outputSpec1, @NonNull CaptureOutputSpec outputSpec2, @Nullable CaptureOutputSpec outputSpec3);

    int removeCaptureCallback(@NonNull CaptureCallback captureCallback);

    void release();

    void setCaptureConfig(@NonNull CaptureRequestSettings captureSettings);

    void setSessionConfig(@NonNull androidx.camera.core.impl.e config);

    void setTemplate(int i);

    void start();

    void stop();
}
