package com.huawei.fastapp;

import android.app.Activity;

/**
 * The screen orientation that an activity asked for (ActivityInfo.SCREEN_ORIENTATION_*).
 */
public final class OrientationUtils {
    private OrientationUtils() {
    }

    public static int getOrientation(Activity activity) {
        return activity.getRequestedOrientation();
    }
}
