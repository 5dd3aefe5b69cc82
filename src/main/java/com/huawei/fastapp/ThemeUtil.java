package com.huawei.fastapp;

import android.os.Build;

/**
 * The theme a skin pack's resources are styled with.
 */
public final class ThemeUtil {
    private ThemeUtil() {
    }

    /**
     * The pack's own application theme, or, when it names none, the platform default for that SDK level (as the
     * framework picks for an app without a theme).
     */
    public static int resolveTheme(int themeRes, int sdkInt) {
        if (themeRes != 0) {
            return themeRes;
        }
        if (sdkInt >= Build.VERSION_CODES.N) {
            return android.R.style.Theme_DeviceDefault_Light_DarkActionBar;
        }
        if (sdkInt >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return android.R.style.Theme_DeviceDefault;
        }
        if (sdkInt >= Build.VERSION_CODES.HONEYCOMB) {
            return android.R.style.Theme_Holo;
        }
        return android.R.style.Theme;
    }
}
