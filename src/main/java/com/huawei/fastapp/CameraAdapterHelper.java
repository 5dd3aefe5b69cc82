/*
 * Static helpers that expose the given camera object as CameraX types. Control and info are read
 * from that object, while the config always comes from CameraConfigProvider3's default. The set
 * helper wraps the single camera in an ordered set.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.impl.CameraConfig;

import java.util.Collections;
import java.util.LinkedHashSet;

/**
 * Default implementations of camera methods.
 */
public final class CameraAdapterHelper {

    @NonNull
    public static CameraControl getCameraControl(ci0 camera) {
        return camera.j();
    }

    @NonNull
    public static CameraInfo getCameraInfo(ci0 camera) {
        return camera.h();
    }

    @NonNull
    public static LinkedHashSet<ci0> toLinkedSet(ci0 camera) {
        // Copying the immutable singleton into a LinkedHashSet gives a mutable one-element set
        // that keeps insertion order.
        return new LinkedHashSet<>(Collections.<ci0>singleton(camera));
    }

    public static void setCameraEnabled(ci0 camera, boolean enabled) {
    }

    @NonNull
    public static CameraConfig getCameraConfig(ci0 camera) {
        // The camera argument is not consulted, so every call returns the provider's default
        // config.
        return CameraConfigProvider3.defaultConfig();
    }

    public static void setCameraConfig(ci0 camera, @Nullable CameraConfig config) {
    }
}
