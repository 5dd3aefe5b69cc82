// Stand-in for the analytics SDK's tools: logging of the in-memory collector.
package com.huawei.hianalytics.util;

import android.content.Context;

public final class HiAnalyticTools {
    private static volatile boolean logEnabled;

    private HiAnalyticTools() {
    }

    public static void enableLog(Context context) {
        logEnabled = true;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }
}
