package com.huawei.fastapp;

/**
 * The shared default of the camera config providers: it adds no configuration of its own
 * ({@link CameraConfigProvider#getCameraConfig} answers null).
 */
public enum CameraConfigDefaults {
    INSTANCE
}
