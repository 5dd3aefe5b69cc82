// Stand-in for the ROM's activity window mode query (a device API): from the activity's own state.
package com.hihonor.android.app;

import android.app.Activity;

public final class ActivityManagerEx {
    public static final int WINDOWING_MODE_FULLSCREEN = 1;

    public static final int WINDOWING_MODE_MULTI_WINDOW_PRIMARY = 100;

    private ActivityManagerEx() {
    }

    public static int getActivityWindowMode(Activity activity) {
        return activity != null && activity.isInMultiWindowMode() ? WINDOWING_MODE_MULTI_WINDOW_PRIMARY
            : WINDOWING_MODE_FULLSCREEN;
    }
}
