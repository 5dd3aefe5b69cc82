package com.huawei.fastapp;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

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

    /**
     * Performance level of the device: below 200 the store draws plain progress clips instead of the rounded ones.
     * A device the system reports as low on RAM is level 100, any other 200.
     */
    public static int getDeviceLevel() {
        ApplicationWrapper wrapper = ApplicationWrapper.getInstance();
        Context context = wrapper == null ? null : wrapper.getContext();
        return context != null && isLowEndDevice(context) ? 100 : 200;
    }

    /**
     * The same devices as HalfScreenHelper's: Android R or later, a platform API level below 35 and a fold display
     * mode outside 0..3. Download buttons draw their stroke and progress fill stronger there.
     */
    public static boolean isSpecialDevice() {
        int displayMode = ActivityUtils.getFoldScreenDisplayMode();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && MagicApiLevel.getApiLevel() < 35
                && (displayMode < 0 || displayMode > 3);
    }

    /**
     * Detail pages drop their server style (immersive header, styled list) for the default one on a
     * device below level 200 (low on RAM).
     */
    public static boolean isForceDefaultStyle() {
        return getDeviceLevel() < 200;
    }

    /**
     * Cards take the kit's second shadow style (1) in the dark theme, where the default shadow does not show on the
     * dark background (inferred from the name and the one caller, InsideMessagePopWindow).
     */
    public static boolean needsShadowStyle() {
        return isDarkMode();
    }
}
