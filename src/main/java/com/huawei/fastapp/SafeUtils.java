package com.huawei.fastapp;

import android.content.Intent;

/**
 * Checks on data that comes from other apps.
 */
public final class SafeUtils {
    private SafeUtils() {
    }

    /**
     * An intent is bad when its extras can't be unparcelled (a malformed or hostile bundle);
     * reading them then throws instead of returning.
     */
    public static boolean isBadIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        try {
            intent.getStringExtra("ANY_KEY");
            return false;
        } catch (Throwable t) {
            return true;
        }
    }
}
