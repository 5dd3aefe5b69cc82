/*
 * Wraps a CameraDevice for API 23 and above and builds capture sessions from a
 * SessionConfigurationCompat. createFromDevice pairs the device with a HandlerExecutor, because
 * createCaptureSession later unwraps that executor back to its Handler for the platform session
 * calls. The configuration decides the session kind: reprocessable when an input configuration is
 * present, otherwise constrained high-speed or default. CameraAccessException from the platform is
 * rethrown as CameraAccessExceptionCompat.
 */
package com.huawei.fastapp;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.params.InputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;
import android.os.Handler;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat;
import androidx.camera.camera2.internal.compat.params.SessionConfigurationCompat;

import java.util.List;

@RequiresApi(23)
public class CameraDeviceCompatApi23 extends CameraDeviceCompatBase {
    public CameraDeviceCompatApi23(@NonNull CameraDevice cameraDevice, @Nullable Object compatExecutor) {
        super(cameraDevice, compatExecutor);
    }

    /**
     * Create a new {@link CameraDeviceCompatApi23}
     *
     * @param cameraDevice The {@link CameraDevice} instance to be wrapped.
     * @param handler      A handler on the camera executing thread.
     * @return A {@link CameraDeviceCompatApi23} instance wrapping a {@link CameraDevice}
     * instance.
     */
    public static CameraDeviceCompatApi23 createFromDevice(@NonNull CameraDevice cameraDevice,
            @NonNull Handler handler) {
        return new CameraDeviceCompatApi23(cameraDevice,
                new HandlerExecutor(handler));
    }

    @Override
    public void createCaptureSession(@NonNull SessionConfigurationCompat config)
            throws CameraAccessExceptionCompat {
        checkPreconditions(mCameraDevice, config);
        CaptureSessionCompat.StateCallbackWrapper sessionStateCallback =
                new CaptureSessionCompat.StateCallbackWrapper(config.a(), config.f());
        List<Surface> surfaces = unpackSurfaces(config.c());

        // The cast requires mExecutor to be a HandlerExecutor, as createFromDevice builds it; an
        // instance made through the public constructor with another executor type throws
        // ClassCastException here.
        Handler handler = Preconditions3.checkNotNull((HandlerExecutor) mExecutor).handler;

        InputConfigurationCompat inputConfig = config.b();
        try {
            // An input configuration takes precedence: the high-speed session type is consulted
            // only when there is none.
            if (inputConfig == null) {
                if (config.e() == SessionConfiguration.SESSION_HIGH_SPEED) {
                    mCameraDevice.createConstrainedHighSpeedCaptureSession(surfaces,
                            sessionStateCallback, handler);
                } else {
                    createDefaultCaptureSession(mCameraDevice, surfaces,
                            sessionStateCallback, handler);
                }
            } else {
                // The compat wrapper's unwrap yields the platform InputConfiguration that
                // createReprocessableCaptureSession needs.
                InputConfiguration inputConfiguration =
                        (InputConfiguration) inputConfig.unwrap();
                Preconditions3.checkNotNull(inputConfiguration);
                mCameraDevice.createReprocessableCaptureSession(
                        inputConfiguration, surfaces, sessionStateCallback, handler);
            }
        } catch (CameraAccessException e) {
            throw CameraAccessExceptionCompat.r(e);
        }
    }

}
