package com.huawei.phoneservice.faq.base.util;

import android.util.Log;

/** The feedback kit's logger: android.util.Log under "FAQ_" tags; extra values follow the message. */
public final class FaqLogger {
    private static final String PREFIX = "FAQ_";

    private FaqLogger() {
    }

    private static String join(String msg, Object... values) {
        if (values == null || values.length == 0) {
            return msg;
        }
        StringBuilder builder = new StringBuilder(msg == null ? "" : msg);
        for (Object value : values) {
            builder.append(' ').append(value);
        }
        return builder.toString();
    }

    public static void d(String tag, String msg, Object... values) {
        Log.d(PREFIX + tag, join(msg, values));
    }

    public static void i(String tag, String msg, Object... values) {
        Log.i(PREFIX + tag, join(msg, values));
    }

    public static void e(String tag, String msg, Object... values) {
        Log.e(PREFIX + tag, join(msg, values));
    }
}
