/*
 * Each method passes its arguments unchanged to a StatusBarColor method and adds no checks or
 * steps of its own.
 */
package com.huawei.fastapp.app.utils;

import android.app.Activity;
import android.view.Window;

import com.huawei.fastapp.app.helper.StatusBarColor;

/**
 * The bar colour helpers under the names some screens call.
 */
public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    public static void setBarColors(Activity activity, int statusBarColorRes, int navigationBarColorRes) {
        // Both arguments are colour resource ids, not colour values.
        StatusBarColor.setBarColorsFromRes(activity, statusBarColorRes, navigationBarColorRes);
    }

    public static void applyWindowStyle(Window window) {
        StatusBarColor.setTranslucentStatusBar(window);
    }
}
