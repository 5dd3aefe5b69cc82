/*
 * Static helpers read the target class and target name options from a CameraTarget through
 * retrieveOption. Each option has one variant with no fallback and one that hands a
 * caller-supplied default to retrieveOption.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ConfigStoreAccessor {
    @NonNull
    public static Class getTargetClass(CameraTarget call) {
        return call.retrieveOption(CameraTarget.TARGET_CLASS);
    }

    @Nullable
    public static Class getTargetClassOrDefault(CameraTarget call, @Nullable Class defaultValue) {
        return call.retrieveOption(CameraTarget.TARGET_CLASS, defaultValue);
    }

    @NonNull
    public static String getTargetName(CameraTarget call) {
        return call.retrieveOption(CameraTarget.TARGET_NAME);
    }

    @Nullable
    public static String getTargetNameOrDefault(CameraTarget call, @Nullable String defaultValue) {
        return call.retrieveOption(CameraTarget.TARGET_NAME, defaultValue);
    }
}
