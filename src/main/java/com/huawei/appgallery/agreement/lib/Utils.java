/*
 * Reads a string extra from an Intent defensively: a null intent, or any exception thrown while
 * reading, yields null, and the exception is logged as a warning.
 */
package com.huawei.appgallery.agreement.lib;

import android.content.Intent;
import android.util.Log;

public class Utils {
    private static final String TAG = "Utils";

    public static String getIntentStringExtra(Intent intent, String name) {
        if (intent == null) {
            return null;
        }
        try {
            return intent.getStringExtra(name);
        } catch (Exception e) {
            Log.w(TAG, "Exception when retrieving extended data from the intent, exception: " + e);
            return null;
        }
    }
}
