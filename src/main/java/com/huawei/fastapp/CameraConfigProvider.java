package com.huawei.fastapp;

import android.content.Context;

import androidx.camera.core.CameraInfo;
import androidx.camera.core.impl.CameraConfig;

public final class CameraConfigProvider {

    static {
        // Loads the shared default instance when this class is initialized.
        CameraConfigDefaults instance = CameraConfigDefaults.INSTANCE;
    }

    /**
     * @param cameraInfo cameraInfo
     * @param context context
     * @return CameraConfig
     */
    public static CameraConfig getCameraConfig(CameraInfo cameraInfo, Context context) {
        // Always returns null whatever camera or context is given, so callers must cope with
        // having no config.
        return null;
    }
}
