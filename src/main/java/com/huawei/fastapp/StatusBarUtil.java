package com.huawei.fastapp;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.huawei.fastapp.app.helper.StatusBarColor;

/**
 * Status and navigation bar colours, as StatusBarColorUtil hands them on. A text colour of 1 asks for dark
 * bar text and icons (for a light bar), any other value for light ones.
 */
public final class StatusBarUtil {
    private static final int TEXT_COLOR_DARK = 1;

    private StatusBarUtil() {
    }

    public static void changeStatusBarColor(Activity activity, int backColorId) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, backColorId));
    }

    public static void changeStatusBarColor(Activity activity, int backColorId, int darkBackColorId) {
        StatusBarColor.setBarColorsFromRes(activity, backColorId, darkBackColorId);
    }

    public static void setTranslucentStatus(Window window) {
        StatusBarColor.setTranslucentStatusBar(window);
    }

    public static void setStatusBarTextColor(Window window, int color) {
        setUiFlag(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, color == TEXT_COLOR_DARK);
    }

    public static void setNaviBarTextColor(Window window, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setUiFlag(window, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, color == TEXT_COLOR_DARK);
        }
    }

    public static void setTextColor(Window window, int color) {
        setStatusBarTextColor(window, color);
        setNaviBarTextColor(window, color);
    }

    /**
     * The bar hints of Android 10 and later (gesture navigation, light bars by theme).
     */
    public static boolean isNewHwHint() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    private static void setUiFlag(Window window, int flag, boolean on) {
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }
}
