// Stand-in for the secure kit's intent helper: starts an activity for a result, swallowing the failures a bad intent raises.
package com.huawei.secure.android.common.intent;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public final class IntentUtils {
    private static final String TAG = "IntentUtils";

    private IntentUtils() {
    }

    public static boolean safeStartActivityForResultStatic(Activity activity, Intent intent, int requestCode,
        Bundle options) {
        if (activity == null || intent == null) {
            return false;
        }
        try {
            activity.startActivityForResult(intent, requestCode, options);
            return true;
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            Log.e(TAG, "start activity failed: " + e.getClass().getSimpleName());
            return false;
        }
    }
}
