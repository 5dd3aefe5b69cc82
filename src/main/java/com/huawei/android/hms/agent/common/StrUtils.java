package com.huawei.android.hms.agent.common;

import android.text.TextUtils;

/**
 * String helpers of the HMS agent: an object's identity for logs and null-safe comparison.
 */
public final class StrUtils {
    private StrUtils() {
    }

    /**
     * The object's class and identity hash, or "null", so that a log names the object without printing its
     * contents.
     */
    public static String objDesc(Object object) {
        return object == null ? "null" : object.getClass().getName() + '@' + Integer.toHexString(object.hashCode());
    }

    public static boolean isEqual(String first, String second) {
        return TextUtils.equals(first, second);
    }
}
