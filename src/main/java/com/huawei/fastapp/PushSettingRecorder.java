package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Records which quick app's push settings the user last left for (the permission page's notification row opens
 * the system push settings of the app's shell APK), and when.
 */
public final class PushSettingRecorder {
    private static final String TAG = "PushSettingRecorder";

    private static volatile String lastJumpPackage;

    private static volatile long lastJumpTime;

    private PushSettingRecorder() {
    }

    public static void recordJump(String packageName) {
        lastJumpPackage = packageName;
        lastJumpTime = System.currentTimeMillis();
        FastLogUtils.iF(TAG, "jump to push settings: " + packageName);
    }
}
