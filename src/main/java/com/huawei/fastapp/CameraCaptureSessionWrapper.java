package com.huawei.fastapp;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.os.Build;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * Wrapper for CameraCaptureSession.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public interface CameraCaptureSessionWrapper {

    /**
     * Get the camera device
     *
     * @return camera device
     */
    @NonNull
    CameraDevice getCameraDevice();

    /**
     * Submit a request for a single image capture
     *
     * @param request target request
     * @param callback camera status callback
     * @return capture sequence id
     * @throws CameraAccessException e
     */
    int capture(@NonNull CaptureRequest request, @NonNull CameraCaptureSession.CaptureCallback callback)
            throws CameraAccessException;

    /**
     * Submit a series of requests for a burst capture
     *
     * @param requests target requests
     * @param callback camera status callback
     * @return capture sequence id
     * @throws CameraAccessException e
     */
    int captureBurst(@NonNull List<CaptureRequest> requests, @NonNull CameraCaptureSession.CaptureCallback callback)
            throws CameraAccessException;

    /**
     * Request endless repetition of the capture request
     *
     * @param request target request
     * @param callback camera status callback
     * @return capture sequence id
     * @throws CameraAccessException e
     */
    int setRepeatingRequest(@NonNull CaptureRequest request, @NonNull CameraCaptureSession.CaptureCallback callback)
            throws CameraAccessException;

    /**
     * Request endless repetition of a burst of capture requests
     *
     * @param requests target requests
     * @param callback camera status callback
     * @return capture sequence id
     * @throws CameraAccessException e
     */
    int setRepeatingBurst(@NonNull List<CaptureRequest> requests, @NonNull CameraCaptureSession.CaptureCallback callback)
            throws CameraAccessException;

    /**
     * Discard all captures currently pending and in-progress as fast as possible
     *
     * @throws CameraAccessException e
     */
    void abortCaptures() throws CameraAccessException;

    /**
     * Cancel any ongoing repeating capture
     *
     * @throws CameraAccessException e
     */
    void stopRepeating() throws CameraAccessException;

    /**
     * Submit a request for a single image capture
     *
     * @param request target request
     * @param executor target executor
     * @param callback camera status callback
     * @return capture sequence id
     * @throws CameraAccessException e
     */
    int captureWithExecutor(
            @NonNull CaptureRequest request, @NonNull Executor executor, @NonNull CameraCaptureSession.CaptureCallback callback)
            throws CameraAccessException;

    /**
     * Submit a series of requests for a burst capture
     *
     * @param requests target requests
     * @param executor target executor
     * @param callback camera status callback
     * @return capture sequence id
     * @throws CameraAccessException e
     */
    int captureBurstWithExecutor(
            @NonNull List<CaptureRequest> requests, @NonNull Executor executor, @NonNull CameraCaptureSession.CaptureCallback callback)
            throws CameraAccessException;

    /**
     * Request endless repetition of the capture request
     *
     * @param request target request
     * @param executor target executor
     * @param callback camera status callback
     * @return capture sequence id
     * @throws CameraAccessException e
     */
    int setRepeatingRequestWithExecutor(
            @NonNull CaptureRequest request, @NonNull Executor executor, @NonNull CameraCaptureSession.CaptureCallback callback)
            throws CameraAccessException;

    /**
     * Request endless repetition of a burst of capture requests
     *
     * @param requests target requests
     * @param executor target executor
     * @param callback camera status callback
     * @return capture sequence id
     * @throws CameraAccessException e
     */
    int setRepeatingBurstWithExecutor(
            @NonNull List<CaptureRequest> requests, @NonNull Executor executor, @NonNull CameraCaptureSession.CaptureCallback callback)
            throws CameraAccessException;

    /**
     * Return the Surface accepting input images of this session
     *
     * @return surface
     */
    @Nullable
    Surface getInputSurface();

    /**
     * Get session status callback
     *
     * @return session status callback
     */
    @NonNull
    SessionStateCallback getStateCallback();

    /**
     * Get session configuration
     *
     * @return session configuration
     */
    @NonNull
    CaptureSessionConfiguration getSessionConfiguration();

    /**
     * Close capture session
     */
    void close();

    /**
     * Wait until capture session is released
     *
     * @return listenable future
     */
    @NonNull
    ListenableFuture<Void> getReleaseFuture();

    /**
     * End final close stage manually
     */
    void finishClose();

    /**
     * Callbacks for the state of a CameraCaptureSessionWrapper
     */
    abstract class SessionStateCallback {
        /**
         * Called when the session has been configured.
         *
         * @param session CameraCaptureSessionWrapper
         */
        public void onSessionConfigured(@NonNull CameraCaptureSessionWrapper session) {}

        /**
         * Called when the session is ready.
         *
         * @param session CameraCaptureSessionWrapper
         */
        public void onSessionReady(@NonNull CameraCaptureSessionWrapper session) {}

        /**
         * Called when the session becomes active.
         *
         * @param session session
         */
        public void onSessionActive(@NonNull CameraCaptureSessionWrapper session) {}

        /**
         * Called when the capture queue becomes empty
         *
         * @param session session
         */
        @RequiresApi(api = Build.VERSION_CODES.O)
        public void onCaptureQueueEmpty(@NonNull CameraCaptureSessionWrapper session) {}

        /**
         * Called when the configuration of a session fails.
         *
         * @param session session
         */
        public void onConfigureFailed(@NonNull CameraCaptureSessionWrapper session) {}

        /**
         * Called when the session has finished.
         *
         * @param session session
         */
        public void onSessionFinished(@NonNull CameraCaptureSessionWrapper session) {}

        /**
         * Called when a surface has been prepared.
         *
         * @param session session
         * @param surface surface
         */
        @RequiresApi(api = Build.VERSION_CODES.M)
        public void onSurfacePrepared(@NonNull CameraCaptureSessionWrapper session, @NonNull Surface surface) {}

        /**
         * Called when the session has been closed.
         *
         * @param session session
         */
        public void onSessionClosed(@NonNull CameraCaptureSessionWrapper session) {}
    }
}
