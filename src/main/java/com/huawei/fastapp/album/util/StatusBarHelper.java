package com.huawei.fastapp.album.util;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;

/**
 * Colours of the picker screens' system bars.
 */
public final class StatusBarHelper {
    private StatusBarHelper() {
    }

    public static void setStatusBarColor(Activity activity, @ColorInt int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static void setNavigationBarColor(Activity activity, @ColorInt int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(color);
    }

    /**
     * Lets the content draw behind the navigation bar.
     */
    public static void setTranslucentNavigationBar(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    /**
     * Dark status bar icons (for a light status bar) or light ones.
     *
     * @return whether the icons could be set, so that a light bar colour stays readable
     */
    /**
     * A page's status bar style, read as the half-screen sheet reads it (shouldUseLightStatusBar):
     * "light" sets the light-status-bar flag, "dark" clears it; any other style (empty included)
     * leaves the bar as it is.
     */
    public static void applyStyle(Activity activity, String statusBarStyle) {
        if (activity == null) {
            return;
        }
        if ("light".equals(statusBarStyle)) {
            setLightStatusBar(activity, true);
        } else if ("dark".equals(statusBarStyle)) {
            setLightStatusBar(activity, false);
        }
    }

    public static boolean setLightStatusBar(Activity activity, boolean light) {
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(flags);
        return true;
    }
}
