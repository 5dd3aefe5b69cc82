/*
 * Reads width and height in px from the context's current display metrics.
 */
package com.huawei.ascf.common.utils;

import android.content.Context;

/**
 * The size of the screen in px.
 */
public final class ScreenUtil {
    private ScreenUtil() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
