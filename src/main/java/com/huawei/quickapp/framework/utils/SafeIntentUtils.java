package com.huawei.quickapp.framework.utils;

import android.content.Intent;

/**
 * Reads an intent's extras without letting a malformed or foreign parcel (an extra of a class this
 * process cannot load) throw: such a read answers null or the default.
 */
public final class SafeIntentUtils {
    private SafeIntentUtils() {
    }

    public static String safeGetStringExtra(Intent intent, String name) {
        if (intent == null) {
            return null;
        }
        try {
            return intent.getStringExtra(name);
        } catch (RuntimeException e) {
            QALogUtils.e("SafeIntentUtils", "bad extra " + name);
            return null;
        }
    }

    public static boolean safeGetBooleanExtra(Intent intent, String name, boolean defaultValue) {
        if (intent == null) {
            return defaultValue;
        }
        try {
            return intent.getBooleanExtra(name, defaultValue);
        } catch (RuntimeException e) {
            QALogUtils.e("SafeIntentUtils", "bad extra " + name);
            return defaultValue;
        }
    }

    public static long safeGetLongExtra(Intent intent, String name, long defaultValue) {
        if (intent == null) {
            return defaultValue;
        }
        try {
            return intent.getLongExtra(name, defaultValue);
        } catch (RuntimeException e) {
            QALogUtils.e("SafeIntentUtils", "bad extra " + name);
            return defaultValue;
        }
    }
}
