package com.huawei.fastapp;

/**
 * Checked casts under the name some callers use; SystemUtils3 does the work (null when the object
 * is not of the class, with a warning when log is set).
 */
public final class CastUtils {
    private CastUtils() {
    }

    public static <T> T castTo(Object obj, Class<T> clazz, boolean log) {
        return SystemUtils3.castTo(obj, clazz, log);
    }

    public static <T> T cast(Object obj, Class<T> clazz, boolean log) {
        return SystemUtils3.cast(obj, clazz, log);
    }

    public static <T> T castTag(Object tag, Class<T> clazz, boolean log) {
        return SystemUtils3.castTo(tag, clazz, log);
    }
}
