/*
 * Finishes an activity without letting a null activity or an exception thrown by finish escape;
 * both cases are only logged.
 */
package com.huawei.hms.jsb.sdk.utils;

import android.app.Activity;

public class CommonUtils {
    public static void safeFinish(Activity activity) {
        if (activity == null) {
            Logger.d("SDK", "activity is null, no need to finish activity.");
            return;
        }
        try {
            activity.finish();
        } catch (Exception e) {
            Logger.d("SDK", "finish activity failed.", e);
        }
    }
}
