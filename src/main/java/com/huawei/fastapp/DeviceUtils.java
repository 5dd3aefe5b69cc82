package com.huawei.fastapp;

import android.app.ActivityManager;
import android.content.Context;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

/**
 * Device and display state read by the store cards and buttons.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * True while the application context runs in the dark theme.
     */
    public static boolean isDarkMode() {
        return ActivityUtils.isDarkThemeActive(ApplicationWrapper.getInstance().getContext());
    }

    public static boolean isDarkTheme() {
        return isDarkMode();
    }

    /**
     * A device that the system reports as low on RAM; lists pause image loads while they scroll there.
     */
    public static boolean isLowEndDevice(Context context) {
        ActivityManager activityManager = context.getSystemService(ActivityManager.class);
        return activityManager != null && LowRamChecker.isLowRamDevice(activityManager);
    }
}
