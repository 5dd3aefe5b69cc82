package com.huawei.fastapp.app.helper;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Status and navigation bar colours for the screens.
 */
public final class StatusBarColor {
    private StatusBarColor() {
    }

    /**
     * Lets the content draw under a transparent status bar.
     */
    public static void setTranslucentStatusBar(Window window) {
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Paints the status bar and the navigation bar with the given colour resources; on a light
     * status bar colour the status bar icons turn dark so that they stay readable.
     */
    public static void setBarColorsFromRes(Activity activity, int statusBarColorRes, int navigationBarColorRes) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        int statusColor = ContextCompat.getColor(activity, statusBarColorRes);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);
        window.setNavigationBarColor(ContextCompat.getColor(activity, navigationBarColorRes));
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        boolean light = Color.luminance(statusColor) > 0.5f;
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
