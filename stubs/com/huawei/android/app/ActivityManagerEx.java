// Stand-in for the ROM's activity window mode API (a device API): the mode query from the activity's own state;
// the launch mode is handed to the platform's ActivityOptions.setLaunchWindowingMode.
package com.huawei.android.app;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;

public final class ActivityManagerEx {
    public static final int WINDOWING_MODE_FULLSCREEN = 1;

    public static final int WINDOWING_MODE_MULTI_WINDOW_PRIMARY = 100;

    private ActivityManagerEx() {
    }

    public static int getActivityWindowMode(Activity activity) {
        return activity != null && activity.isInMultiWindowMode() ? WINDOWING_MODE_MULTI_WINDOW_PRIMARY
            : WINDOWING_MODE_FULLSCREEN;
    }

    public static void setLaunchWindowingMode(ActivityOptions options, int mode, Context context)
        throws ReflectiveOperationException {
        ActivityOptions.class.getMethod("setLaunchWindowingMode", int.class).invoke(options, mode);
    }
}
