package com.huawei.flexiblelayout.common;

import android.content.Context;

/**
 * Converts dp values to pixels with the display density of the given context.
 */
public final class DimensionUtils {
    private DimensionUtils() {
    }

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dipToPx(context, dp);
    }
}
