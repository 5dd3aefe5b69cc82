/*
 * Holds one immutable log entry and renders it as a single text line: formatted timestamp, process
 * id, thread id, package name, one-letter level and tag, then the message. levelToChar maps
 * android.util.Log priority constants to those letters.
 */
package com.huawei.fastapp;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.Date;
import java.util.Locale;

/**
 * Log record formatted as a log line.
 *
 */
public class LogRecord2 {
    /**
     * space.
     */
    public static final String SPACE = " ";

    /**
     * dash.
     */
    public static final String DASH = "-";

    /**
     * slash.
     */
    public static final String SLASH = "/";

    /**
     * colon
     */
    public static final String COLON = ":";

    /**
     * Log.ASSERT. V/D/I/W/E
     */
    public static final String LEVEL_ASSERT = "A";
    /**
     * One-letter codes for the remaining Log priorities; LEVEL_UNKNOWN covers any value outside
     * them.
     */
    public static final String LEVEL_VERBOSE = "V";
    public static final String LEVEL_DEBUG = "D";
    public static final String LEVEL_INFO = "I";
    public static final String LEVEL_WARN = "W";
    public static final String LEVEL_ERROR = "E";
    public static final String LEVEL_UNKNOWN = "U";

    /**
     * Pattern handed to DateUtils2.formatTime together with Locale.ENGLISH; it has millisecond
     * precision.
     */
    public static final String TIMESTAMP_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";
    /**
     * timestamp.
     */
    public final Date timestamp;

    /**
     * threadId.
     */
    public final long threadId;

    /**
     * level.
     */
    public final int level;

    /**
     * tag.
     */
    public final String tag;

    /**
     * message.
     */
    public final String message;

    /**
     * constructor.
     *
     * @param timestamp timestamp.
     * @param threadId  threadId.
     * @param level     level.
     * @param tag       tag.
     * @param message   message.
     */
    public LogRecord2(Date timestamp, long threadId, int level, String tag, String message) {
        // Fields are assigned as given without checks, so a null timestamp fails only later, when
        // format calls getTime on it.
        this.timestamp = timestamp;
        this.threadId = threadId;
        this.level = level;
        this.tag = tag;
        this.message = message;
    }

    /**
     * level to char.
     *
     * @return level in char.
     */
    public static String levelToChar(int level) {
        // Any level that is not one of the six Log constants, such as 0, maps to "U".
        switch (level) {
            case Log.ASSERT :
                return LEVEL_ASSERT;
            case Log.VERBOSE:
                return LEVEL_VERBOSE;
            case Log.DEBUG:
                return LEVEL_DEBUG;
            case Log.INFO:
                return LEVEL_INFO;
            case Log.WARN:
                return LEVEL_WARN;
            case Log.ERROR:
                return LEVEL_ERROR;
            default:
                return LEVEL_UNKNOWN;
        }
    }

    /**
     * format the msg.
     */
    @NonNull
    public String format(String pkgName) {
        // The pid and threadId are joined by a dash, and threadId and pkgName by a slash; the pid
        // is read from the current process at format time, not stored in the record. 128 is only
        // the initial builder capacity, which grows for longer messages.
        return new StringBuilder(128)
                .append(DateUtils2.formatTime(timestamp.getTime(), TIMESTAMP_PATTERN, Locale.ENGLISH))
                .append(SPACE)
                .append(android.os.Process.myPid())
                .append(DASH)
                .append(threadId)
                .append(SLASH)
                .append(pkgName)
                .append(SPACE)
                .append(levelToChar(level))
                .append(SLASH)
                .append(tag)
                .append(COLON)
                .append(SPACE)
                .append(message)
                .toString();
    }
}
