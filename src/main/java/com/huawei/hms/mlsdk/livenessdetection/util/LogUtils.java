/*
 * Log helpers: one starts a StringBuilder with a given text, and the other appends an int and logs
 * the whole at info level under a tag.
 */
package com.huawei.hms.mlsdk.livenessdetection.util;

import com.huawei.hms.ml.common.utils.SmartLog;

public class LogUtils {
    public static StringBuilder newLogBuilder(String message) {
        final StringBuilder logBuilder = new StringBuilder();
        return logBuilder.append(message);
    }

    public static void appendAndLog(StringBuilder stringBuilder, int time, String tag) {
        stringBuilder.append(time);
        SmartLog.i(tag, stringBuilder.toString());
    }
}
