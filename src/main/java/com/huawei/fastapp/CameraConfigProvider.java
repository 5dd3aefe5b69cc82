package com.huawei.fastapp;

import android.content.Context;

import androidx.camera.core.CameraInfo;
import androidx.camera.core.impl.CameraConfig;

public interface CameraConfigProvider {

    /** The shared default instance, loaded when this type is initialized. */
    CameraConfigDefaults DEFAULTS = CameraConfigDefaults.INSTANCE;

    /**
     * @return the camera mode this provider applies; a provider without a mode of its own answers 0
     */
    default int getMode() {
        return 0;
    }

    /**
     * @param cameraInfo cameraInfo
     * @param context context
     * @return CameraConfig
     */
    static CameraConfig getCameraConfig(CameraInfo cameraInfo, Context context) {
        // Always returns null whatever camera or context is given, so callers must cope with
        // having no config.
        return null;
    }
}
