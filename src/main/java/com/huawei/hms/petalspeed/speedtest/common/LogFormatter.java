package com.huawei.hms.petalspeed.speedtest.common;

import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * log format
 *
 */
public class LogFormatter {
    /**
     * Log file suffix
     */
    public static final String LOG_SUFFIX = ".log";

    public static final String DATE_FORMAT = "yyyyMMdd";

    public static final String TIME_FORMAT = "MM-dd HH:mm:ss.SSS";

    public static final Date date = new Date();

    public static long lastTimeMs;

    public static String lastTimeString;

    /**
     * format log time
     *
     * @param time log time
     * @return the format log time
     */
    public static synchronized String formatTime(long time) {
        // Calls with the same millisecond reuse the cached string. The shared date and cache
        // fields are static.
        if (time == lastTimeMs) {
            return lastTimeString;
        }

        lastTimeMs = time;
        date.setTime(time);
        // A fixed locale keeps the digits and separators independent of the device locale.
        lastTimeString = new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).format(date);
        return lastTimeString;
    }

    /**
     * format log line
     *
     * @param timestamp Log timestamp
     * @param level     Log level
     * @param tag       Log label
     * @param msg       Log message
     * @param exception exception
     * @return the format log line
     */
    public static String formatLogLine(long timestamp, String level, String tag, String msg, Throwable exception) {
        // Layout is "tag: pid-timestamp: level: msg" plus a line separator. The timestamp is
        // written as raw milliseconds, not through formatTime. 16 is only the starting capacity.
        StringBuilder builder = new StringBuilder(16);
        builder.append(tag);
        builder.append(": ");
        builder.append(Process.myPid());
        builder.append("-");
        builder.append(timestamp);
        builder.append(": ");
        builder.append(level);
        builder.append(": ");
        builder.append(msg);

        builder.append(System.lineSeparator());
        // A stack trace, when present, goes on the following lines and ends with its own line
        // separator.
        if (exception != null) {
            builder.append(Log.getStackTraceString(exception));
            builder.append(System.lineSeparator());
        }
        return builder.toString();
    }

    /**
     * file name
     *
     * @param category Log Category
     * @return log file name
     */
    public static synchronized String logFileName(String category) {
        // Produces "category_yyyyMMdd.log" for the current day. A null or empty category gives
        // just "yyyyMMdd.log".
        StringBuilder builder = new StringBuilder(16);
        if (!TextUtils.isEmpty(category)) {
            builder.append(category);
            builder.append('_');
        }
        date.setTime(System.currentTimeMillis());
        builder.append(new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(date));
        builder.append(LOG_SUFFIX);
        return builder.toString();
    }
}
