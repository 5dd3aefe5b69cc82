package com.huawei.fastapp;

import android.content.Context;

import androidx.camera.core.CameraInfo;
import androidx.camera.core.impl.CameraConfig;

/**
 * The static block initializes EmptyCameraConfigProvider when this class is first initialized.
 */
public final class CameraConfigFactory {
    public static CameraConfig createCameraConfig(CameraInfo cameraInfo, Context context) {
        return null;
    }

    static {
        // Touches the provider instance so its class is initialized together with this one.
        EmptyCameraConfigProvider instance = EmptyCameraConfigProvider.INSTANCE;
    }
}
