package com.huawei.appgallery.agreement.button;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes for the agreement buttons and dialogs.
 */
public final class UiHelper {

    private UiHelper() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The smaller of the screen's width and height, in px. */
    public static int getSmalllestWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }
}
