/*
 * Groups camera calls by the minimum API level they need. Each nested class carries a @RequiresApi
 * level and holds static @DoNotInline methods that forward straight to one camera2 call, so a
 * caller must check the device SDK level before using a class. The wrappers add no logic: they
 * close a device, fire a session or manager callback, or construct an OutputConfiguration.
 */
package com.huawei.fastapp;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.OutputConfiguration;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * 按API版本封装的相机相关调用。
 */
public final class CameraCompat {

    /**
     * Level 21 wrapper; closing the CameraDevice releases it for the whole app.
     */
    @RequiresApi(21)
    public static class Api21Impl {

        @DoNotInline
        public static void closeDevice(@NonNull CameraDevice camera) {
            camera.close();
        }
    }

    @RequiresApi(23)
    public static class Api23Impl {

        /**
         * Fires onSurfacePrepared on the given state callback directly, as if the framework had
         * reported it.
         */
        @DoNotInline
        public static void notifySurfacePrepared(@NonNull CameraCaptureSession.StateCallback callback,
                                          @NonNull CameraCaptureSession cameraCaptureSession, @NonNull Surface surface) {
            callback.onSurfacePrepared(cameraCaptureSession, surface);
        }
    }

    @RequiresApi(24)
    public static class Api24Impl {

        /**
         * The frame number, request and surface are forwarded unchanged to onCaptureBufferLost.
         */
        @DoNotInline
        public static void notifyCaptureBufferLost(
                @NonNull CameraCaptureSession.CaptureCallback callback,
                @NonNull CameraCaptureSession cameraCaptureSession,
                @NonNull CaptureRequest captureRequest, @NonNull Surface surface,
                long frameNumber) {
            callback.onCaptureBufferLost(cameraCaptureSession, captureRequest, surface, frameNumber);
        }
    }

    @RequiresApi(26)
    public static class Api26Impl {

        /**
         * Builds a deferred OutputConfiguration from a size and a surface class, so no Surface
         * object is needed yet.
         */
        @DoNotInline
        @NonNull
        public static <T> OutputConfiguration createOutputConfiguration(@NonNull Size surfaceSize,
                                                                 @NonNull Class<T> klass) {
            return new OutputConfiguration(surfaceSize, klass);
        }

        /**
         * Fires onCaptureQueueEmpty for the given session on the supplied callback.
         */
        @DoNotInline
        public static void notifyCaptureQueueEmpty(
                @NonNull CameraCaptureSession.StateCallback callback,
                @NonNull CameraCaptureSession cameraCaptureSession) {
            callback.onCaptureQueueEmpty(cameraCaptureSession);
        }
    }

    @RequiresApi(29)
    public static class Api29Impl {

        /**
         * Reports a change in camera access priorities; no camera id is passed.
         */
        @DoNotInline
        public static void notifyAccessPrioritiesChanged(@NonNull CameraManager.AvailabilityCallback callback) {
            callback.onCameraAccessPrioritiesChanged();
        }
    }
}
