/*
 * Static logging facade. Error, info and warn calls go to the delegate after casting it to
 * LogAdapter2. Debug calls with plain strings do nothing, and the marker form of debug prints
 * directly through LogPrinter when print is true.
 */
package com.huawei.fastapp;

public class Logger7 {
    /**
     * setDelegate may replace this, but every forwarding method casts to LogAdapter2, so any other
     * GenericMarker stored here throws ClassCastException on the next error, info or warn call.
     */
    public static GenericMarker delegate = new LogAdapter2();

    public static boolean debugEnabled = false;

    public static boolean isEnabled() {
        // Returns false whatever debugEnabled holds.
        return false;
    }

    public static boolean isDebugEnabled() {
        // In this class debugEnabled is read only here; the debug methods do not consult it.
        return debugEnabled;
    }

    public static void setDebugEnabled(boolean debugEnabled) {
        Logger7.debugEnabled = debugEnabled;
    }

    public static void setDelegate(GenericMarker delegate) {
        Logger7.delegate = delegate;
    }

    public static void debug(String tag, Marker marker, boolean print) {
        // The cast runs even when print is false, so a marker that is not a MessageMarker throws
        // ClassCastException either way.
        MessageMarker message = (MessageMarker) marker;
        if (print) {
            // The text is built from the tag and the marker's content, and the tag is passed again
            // to print.
            LogPrinter.print(LogPrinter.format(tag, message.getContent()), tag);
        }
    }

    // Plain debug messages are dropped.
    public static void debug(String tag, String msg) {
    }

    /**
     * Like the two-argument form, drops both the message and the throwable.
     */
    public static void debug(String tag, String msg, Throwable tr) {
    }

    /**
     * Marker-based forms hand the marker and the print flag to the delegate unchanged.
     */
    public static void error(String tag, Marker marker, boolean print) {
        ((LogAdapter2) delegate).error(tag, marker, print);
    }

    public static void error(String tag, String msg) {
        ((LogAdapter2) delegate).error(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        ((LogAdapter2) delegate).error(tag, msg, tr);
    }

    public static void error(String tag, String msg, boolean print) {
        ((LogAdapter2) delegate).error(tag, msg, print);
    }

    public static void info(String tag, Marker marker, boolean print) {
        ((LogAdapter2) delegate).info(tag, marker, print);
    }

    public static void info(String tag, String msg) {
        ((LogAdapter2) delegate).info(tag, msg);
    }

    public static void info(String tag, String msg, Throwable tr) {
        ((LogAdapter2) delegate).info(tag, msg, tr);
    }

    public static void info(String tag, String msg, boolean print) {
        ((LogAdapter2) delegate).info(tag, msg, print);
    }

    public static void warn(String tag, Marker marker, boolean print) {
        ((LogAdapter2) delegate).warn(tag, marker, print);
    }

    public static void warn(String tag, String msg) {
        ((LogAdapter2) delegate).warn(tag, msg);
    }

    public static void warn(String tag, String msg, boolean print) {
        ((LogAdapter2) delegate).warn(tag, msg, print);
    }
}
