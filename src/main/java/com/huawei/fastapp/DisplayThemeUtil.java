package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

/**
 * The display theme of the host screens: they follow the system's dark mode. The state is read from
 * the system configuration and applied to each screen as it is created.
 */
public final class DisplayThemeUtil {
    private static volatile boolean darkMode;

    private DisplayThemeUtil() {
    }

    public static void refreshState() {
        int uiMode = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        darkMode = uiMode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static void initTheme() {
        refreshState();
    }

    public static void applyTheme() {
        refreshState();
        AppCompatDelegate.setDefaultNightMode(nightMode());
    }

    public static void applyToActivity(Activity activity) {
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).getDelegate().setLocalNightMode(nightMode());
        }
    }

    public static void applyThemeToActivity(Activity activity) {
        applyToActivity(activity);
    }

    /**
     * A loader screen refreshes the state before it shows an app.
     */
    public static void updateDisplayTheme(Context context, String appType, int minPlatformVersion) {
        refreshState();
    }

    private static int nightMode() {
        return darkMode ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;
    }
}
