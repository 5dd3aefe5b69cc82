// Stand-in for the search service SDK's logger: messages go to the Android log under the tag set by init.
package com.huawei.nb.searchmanager.utils.logger;

import android.util.Log;

public final class DSLog {
    private static volatile String prefix = "";

    private DSLog() {
    }

    public static void init(String logTag, int level) {
        prefix = logTag == null ? "" : logTag + " ";
    }

    public static void i(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void it(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void et(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    private static String format(String format, Object... args) {
        String message = (args == null || args.length == 0) ? format : String.format(java.util.Locale.ROOT, format, args);
        return prefix + message;
    }
}
