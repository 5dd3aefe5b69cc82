package com.huawei.hms.petalspeed.speedtest.common.utils;

import android.content.Context;
import android.util.Log;

/**
 * Context calls that do not throw: a null context, or a service lookup that fails, gives null.
 */
public final class SafeContextCompat {
    private static final String TAG = "SafeContextCompat";

    private SafeContextCompat() {
    }

    public static Object getSystemService(Context context, String name) {
        if (context == null) {
            return null;
        }
        try {
            return context.getSystemService(name);
        } catch (RuntimeException e) {
            Log.e(TAG, "getSystemService failed: " + name);
            return null;
        }
    }
}
