/*
 * Creates camera capture sessions from a SessionConfigurationCompat on API 24 and above by
 * choosing one of three CameraDevice calls. createCaptureSession validates the configuration
 * against the device, wraps config.a() and config.f() in a StateCallbackExecutor, and takes the
 * Handler out of the executor that create installs. An input configuration leads to a
 * reprocessable session, a config.e() value equal to SESSION_HIGH_SPEED leads to a constrained
 * high-speed session, and anything else uses output configurations. A platform
 * CameraAccessException is rethrown through CameraAccessExceptionCompat.r.
 */
package com.huawei.fastapp;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.params.InputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat;
import androidx.camera.camera2.internal.compat.params.SessionConfigurationCompat;

import java.util.List;

/**
 * API 24 及以上基于 OutputConfiguration 创建相机会话的实现
 */
@RequiresApi(24)
public class Camera2SessionImpl extends CameraDeviceCompatApi23 {

    public Camera2SessionImpl(@NonNull CameraDevice device, @Nullable Object compatImpl) {
        super(device, compatImpl);
    }

    /**
     * Wraps the handler in a HandlerExecutor because createCaptureSession later casts executor
     * back to that type to recover the handler.
     */
    public static Camera2SessionImpl create(
            @NonNull CameraDevice cameraDevice, @NonNull Handler compatHandler) {
        return new Camera2SessionImpl(cameraDevice,
                new CameraDeviceCompatBase.HandlerExecutor(compatHandler));
    }

    @Override
    public void createCaptureSession(@NonNull SessionConfigurationCompat config)
            throws CameraAccessExceptionCompat {
        CameraDeviceCompatBase.checkSessionConfiguration(device, config);
        CaptureSessionCallbacks.StateCallbackExecutor wrappedCallback =
                new CaptureSessionCallbacks.StateCallbackExecutor(config.a(), config.f());
        List<OutputConfigurationWrapper> outputConfigs = config.c();
        // The framework session calls take a Handler rather than an Executor, so the handler is
        // pulled out of the wrapper and null-checked.
        Handler handler = PreconditionUtils.checkNotNull(
                (CameraDeviceCompatBase.HandlerExecutor) executor).handler;
        InputConfigurationWrapper inputConfig = config.b();
        try {
            if (inputConfig != null) {
                InputConfiguration inputConfiguration = (InputConfiguration) inputConfig.unwrap();
                PreconditionUtils.checkNotNull(inputConfiguration);
                device.createReprocessableCaptureSessionByConfigurations(
                        inputConfiguration,
                        SessionConfigurationCompat.i(outputConfigs),
                        wrappedCallback, handler);
            } else if (config.e() == SessionConfiguration.SESSION_HIGH_SPEED) {
                // High-speed sessions take plain surfaces, so the output list is converted with
                // toSurfaces.
                device.createConstrainedHighSpeedCaptureSession(
                        CameraDeviceCompatBase.toSurfaces(outputConfigs),
                        wrappedCallback, handler);
            } else {
                device.createCaptureSessionByOutputConfigurations(
                        SessionConfigurationCompat.i(outputConfigs),
                        wrappedCallback, handler);
            }
        } catch (CameraAccessException e) {
            throw CameraAccessExceptionCompat.r(e);
        }
    }
}
