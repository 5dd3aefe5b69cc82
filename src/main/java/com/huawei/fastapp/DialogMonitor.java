package com.huawei.fastapp;

import android.app.Activity;
import android.app.Dialog;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Watches the web-jump confirm dialog (ShowDialogActivity) once it is up: its display is reported, and the log
 * names the quick app and the caller that asked for the jump.
 */
public final class DialogMonitor {
    private static final String TAG = "DialogMonitor";

    private DialogMonitor() {
    }

    public static void monitorDialog(Activity activity, Dialog dialog, String packageName, String callerName) {
        if (activity == null || dialog == null || !dialog.isShowing()) {
            return;
        }
        FastLogUtils.iF(TAG, "jump dialog shown: " + packageName + " from " + callerName);
        BiReporter.reportPopupDisplay(activity, "webJumpDialog");
    }
}
