/*
 * Static logging entry points for debug, info, warning, error, verbose and trace output that take
 * a tag, a message or an exception, so callers can log without a logger instance.
 */
package com.huawei.fastapp;

// Output is disabled: the methods only build the prefixed tag and write nothing.
public class DebugLog {
    public static void logDebug(String tag, String msg) {
        new StringBuilder().append("[DBG]").append(tag);
    }

    /**
     * logTrace and logError have empty bodies and do not even build the tag prefix.
     */
    public static void logTrace(String msg) {
    }

    public static void logInfo(String tag, String msg) {
        new StringBuilder().append("[DBG]").append(tag);
    }

    public static void logWarning(String tag, String msg) {
        new StringBuilder().append("[DBG]").append(tag);
    }

    public static void logError(String tag, Exception e) {
    }

    public static void logErrorWithCause(String tag, String msg, Exception e) {
        new StringBuilder().append("[DBG]").append(tag);
    }

    public static void logVerbose(String tag, String msg) {
        new StringBuilder().append("[DBG]").append(tag);
    }
}
