/*
 * Declares the contract for a camera capture session that needs API level 21. Callers set it up
 * through initSession, setSessionConfig and startSession, issue single or repeating captures that
 * each return an int, and cancel a capture by its unique session id. Teardown goes through
 * stopCapture, endSession and releaseSession. The nested CaptureCallback reports start, progress,
 * completion, failure and abort events back to whoever passed it in.
 */
package com.huawei.fastapp;

import android.hardware.camera2.CaptureResult;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.camera.core.CameraInfo;

import java.util.Map;

@RequiresApi(21)
public interface CameraSessionController {
    /**
     * session lifecycle notified
     */
    void endSession();

    /**
     * session lifecycle notified
     */
    void releaseSession();

    /**
     * session lifecycle notified
     */
    void stopCapture();

    void cancelCapture(int uniqueSessionId);

    /**
     * Returns an int and reports progress through the given callback; the same callback type
     * serves repeating captures.
     */
    int startCapture(@NonNull CaptureCallback captureCallback);

    int startRepeatingCapture(@NonNull CaptureCallback captureCallback);

    void setSessionConfig(@NonNull androidx.camera.core.impl.e sessionConfig);

    void startSession(@NonNull CaptureController captureController);

    @NonNull
    androidx.camera.core.impl.o initSession(@NonNull CameraInfo cameraInfo, @NonNull SurfaceOutputConfig previewConfig, @NonNull SurfaceOutputConfig imageCaptureConfig,
            @Nullable SurfaceOutputConfig videoCaptureConfig);

    /**
     * capture event callback
     */
    interface CaptureCallback {
        void onCaptureStarted(int reason, long frameNumber);

        void onCaptureSequenceCompleted(int sessionId);

        void onCaptureFailed(int sessionId);

        void onCaptureAborted(int sessionId);

        void onCaptureProcessStarted(int sessionId);

        /**
         * Delivers the frame timestamp, the session id and the capture result values keyed by
         * CaptureResult.Key.
         */
        void onCaptureCompleted(long timestamp, int sessionId, @NonNull Map<CaptureResult.Key, Object> result);
    }
}
