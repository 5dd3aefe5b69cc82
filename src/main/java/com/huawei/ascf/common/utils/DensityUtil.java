package com.huawei.ascf.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Conversions between dp, px and rpx (750 rpx are the screen width).
 */
public final class DensityUtil {
    private static final float RPX_SCREEN_WIDTH = 750f;

    private DensityUtil() {
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dipToPx(Context context, float dip) {
        return dpToPx(context, dip);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * metrics(context).density);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dip) {
        return dpToPx(context, dip);
    }

    public static int px2dp(Context context, float px) {
        return pxToDp(context, px);
    }

    public static int px2dip(Context context, float px) {
        return pxToDp(context, px);
    }

    public static int pxToDp(Context context, float px) {
        return Math.round(px / metrics(context).density);
    }

    /**
     * A value given in px by the app: px are density-independent for the app, so they scale like dp.
     */
    public static float convertPx(Context context, float px) {
        return px * metrics(context).density;
    }

    public static float rpxToPx(Context context, float rpx) {
        return rpx * metrics(context).widthPixels / RPX_SCREEN_WIDTH;
    }
}
