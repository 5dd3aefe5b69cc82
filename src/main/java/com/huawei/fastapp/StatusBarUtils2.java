/*
 * Reads the status bar height from the platform's dimension resource and the title bar height from
 * the theme's actionBarSize, with 56dp as the fallback. It also sets the window's status bar
 * colour when it is given an Activity.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

/**
 * Bar sizes and the status bar colour of a web-app page.
 */
public final class StatusBarUtils2 {
    private static final int DEFAULT_NAVIGATION_BAR_DP = 56;

    private StatusBarUtils2() {
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimension, so the height is then 0
        // rather than a failed resource lookup.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The height of a page's title (navigation) bar: the theme's action bar size.
     */
    public static int getNavigationBarHeight(Context context) {
        TypedArray array = context.obtainStyledAttributes(new int[] {android.R.attr.actionBarSize});
        // 56dp is turned into pixels with the display density: at density 3.0 the fallback is 168
        // px.
        int fallback = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_NAVIGATION_BAR_DP,
            context.getResources().getDisplayMetrics());
        int height = array.getDimensionPixelSize(0, fallback);
        // The TypedArray is recycled before returning. The fallback also covers a theme that
        // resolves the attribute to 0 or less.
        array.recycle();
        return height > 0 ? height : fallback;
    }

    public static void setStatusBarColor(Context context, int color) {
        // Only an Activity has a window here, so any other context leaves the colour unchanged.
        if (context instanceof Activity) {
            ((Activity) context).getWindow().setStatusBarColor(color);
        }
    }
}
