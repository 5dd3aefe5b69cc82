package com.huawei.fastapp;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Colours of the system bars around a page, and the style of the status bar's icons.
 */
public final class WindowInsetsUtils {
    private WindowInsetsUtils() {
    }

    public static void setWindowColors(Activity activity, int statusBarColor, int navigationBarColor) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(navigationBarColor);
    }

    /**
     * Dark status bar icons (for light backgrounds) exist from Android 6.0.
     */
    public static boolean isStatusBarStyleSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Style 1 gives dark icons for a light status bar, 0 light icons for a dark one.
     */
    public static void setStatusBarStyle(Window window, int style) {
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (style == 1) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
