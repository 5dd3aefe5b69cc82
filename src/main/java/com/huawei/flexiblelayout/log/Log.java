/*
 * Static wrappers over android.util.Log that prefix every tag, so "GlideLoadListener" logs as
 * "FlexibleLayout_GlideLoadListener". The write methods never check isLoggable, so a caller that
 * wants filtering must check it first.
 */
package com.huawei.flexiblelayout.log;

/** The flexible layout's logger: android.util.Log with every tag under "FlexibleLayout". */
public final class Log {
    private static final String PREFIX = "FlexibleLayout_";

    private Log() {
    }

    /** Whether messages of the android.util.Log level (2 verbose ... 6 error) are logged. */
    public static boolean isLoggable(int level) {
        // One fixed tag, without the underscore, sets the level for all callers rather than
        // checking each prefixed tag.
        return android.util.Log.isLoggable("FlexibleLayout", level);
    }

    public static void v(String tag, String msg) {
        android.util.Log.v(PREFIX + tag, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(PREFIX + tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(PREFIX + tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(PREFIX + tag, msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        android.util.Log.w(PREFIX + tag, msg, t);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        android.util.Log.e(PREFIX + tag, msg, t);
    }
}
