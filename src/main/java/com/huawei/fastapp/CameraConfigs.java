package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.impl.CameraConfig;

/**
 * A holder class for {@link CameraConfig} build-in options.
 */
public final class CameraConfigs {
    /**
     * Returns the {@link CameraSessionController} option of the configuration.
     */
    @NonNull
    public static CameraSessionController getTargetResolution(CameraConfig cameraConfig) {
        // This reads the same option key as setTargetResolution but passes no fallback value.
        return cameraConfig.b(CameraConfig.d);
    }

    /**
     * Returns the {@link CameraSessionController} option of the configuration.
     *
     * @param cameraConfig    the configuration to be retrieved.
     * @param targetSessionId the value returned if the option is not set.
     * @return the option value, or {@code targetSessionId} if it is not set.
     */
    @Nullable
    public static CameraSessionController setTargetResolution(CameraConfig cameraConfig,
                                                @Nullable CameraSessionController targetSessionId) {
        // Despite its name, this only reads the option and never changes the configuration.
        return cameraConfig.e(CameraConfig.d, targetSessionId);
    }

    /**
     * Returns the integer option of the configuration, or 0 if it is not set.
     *
     * @param config The configuration to be retrieved.
     * @return The option value.
     */
    public static int getTargetRotation(@NonNull CameraConfig config) {
        // Because an unset option also reads as 0, callers cannot tell it apart from an explicit
        // 0.
        return config.e(CameraConfig.c, 0);
    }

    /**
     * Returns the {@link CaptureProfile} for the current configuration, or
     * {@link CaptureProfile#DEFAULT} if it is not set.
     *
     * @param config The configuration to be retrieved.
     * @return The {@link CaptureProfile}.
     */
    public static @NonNull
    CaptureProfile getCaptureProfile(CameraConfig config) {
        // CaptureProfile.DEFAULT is the fallback, so this method never returns null for an unset
        // option.
        return config.e(CameraConfig.a, CaptureProfile.DEFAULT);
    }
}
