/*
 * Holds the numeric log priorities and maps each one to a one-letter code.
 */
package com.huawei.appgallery.log;

/** Log levels, the same numbers as android.util.Log (2 verbose to 7 assert). */
public final class LogLevel {
    public static final int VERBOSE = 2;

    public static final int DEBUG = 3;

    public static final int INFO = 4;

    public static final int WARN = 5;

    public static final int ERROR = 6;

    public static final int ASSERT = 7;

    private LogLevel() {
    }

    public static String priorityToString(int priority) {
        switch (priority) {
            case VERBOSE:
                return "V";
            case DEBUG:
                return "D";
            case INFO:
                return "I";
            case WARN:
                return "W";
            case ERROR:
                return "E";
            case ASSERT:
                return "A";
            // Any other priority, for example 9, comes back as its digits, "9", instead of
            // failing.
            default:
                return String.valueOf(priority);
        }
    }
}
