/*
 * Converts dp to pixels, rounding: 10 dp at density 1.5 gives 15.
 */
package com.huawei.hms.jsb.sdk.utils;

import android.content.Context;

public class DPUtils {
    public static int dpToPx(Context context, int dp) {
        return Math.round(context.getResources().getDisplayMetrics().density * dp);
    }
}
