package com.huawei.fastapp;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * The plain window of a loader activity, for apps that don't get the wide-screen window
 * (DeviceUtils2.adjustWindow): the content stays out of the display cutout.
 */
public final class DeviceFlags {
    private DeviceFlags() {
    }

    public static void initWindow(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
        window.setAttributes(params);
    }
}
