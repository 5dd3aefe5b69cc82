/*
 * Delegates to ActivityManager.isLowRamDevice, which reports whether the system classifies the
 * device as low-RAM.
 */
package com.huawei.fastapp;

import android.app.ActivityManager;

import androidx.annotation.NonNull;

public final class LowRamChecker {
    public static boolean isLowRamDevice(@NonNull ActivityManager activityManager) {
        return activityManager.isLowRamDevice();
    }
}
