/*
 * Reports whether bit 1024 is set in the flags of the activity window's layout attributes.
 */
package com.huawei.fastapp;

import android.app.Activity;

public final class FullscreenChecker {

    public static boolean isFullscreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & 1024) == 1024;
    }
}
