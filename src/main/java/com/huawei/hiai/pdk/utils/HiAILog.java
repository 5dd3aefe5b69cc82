/*
 * Static wrappers over android.util.Log, one per level, that put "HiAI_" before each tag so the
 * SDK's messages share one tag family. For example, tag "ZipUtil" is logged as "HiAI_ZipUtil".
 */
package com.huawei.hiai.pdk.utils;

import android.util.Log;

/**
 * HiAI 日志工具类，按级别输出到系统日志
 *
 */
public final class HiAILog {
    private static final String PREFIX = "HiAI_";

    private HiAILog() {
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }
}
