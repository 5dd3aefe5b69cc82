// Logger of the speech client: writes to android.util.Log.
package com.huawei.hiai.asr;

import android.util.Log;

import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * The v, d, i, w and e levels each have three overloads that all end in log: an object message, an
 * object with a throwable, and a format string with arguments. Java prefers a fixed-arity match,
 * so e(tag, "text", someException) picks the throwable overload and not the format one.
 */
public final class AsrLog {
    private AsrLog() {
    }

    public static void v(String tag, Object msg) {
        log(Log.VERBOSE, tag, String.valueOf(msg), null);
    }

    public static void v(String tag, Object msg, Throwable tr) {
        log(Log.VERBOSE, tag, String.valueOf(msg), tr);
    }

    /**
     * With no args this logs the format string as it stands, so a literal % in it is never parsed.
     */
    public static void v(String tag, String format, Object... args) {
        log(Log.VERBOSE, tag, format(format, args), null);
    }

    public static void d(String tag, Object msg) {
        log(Log.DEBUG, tag, String.valueOf(msg), null);
    }

    public static void d(String tag, Object msg, Throwable tr) {
        log(Log.DEBUG, tag, String.valueOf(msg), tr);
    }

    public static void d(String tag, String format, Object... args) {
        log(Log.DEBUG, tag, format(format, args), null);
    }

    public static void i(String tag, Object msg) {
        log(Log.INFO, tag, String.valueOf(msg), null);
    }

    public static void i(String tag, Object msg, Throwable tr) {
        log(Log.INFO, tag, String.valueOf(msg), tr);
    }

    public static void i(String tag, String format, Object... args) {
        log(Log.INFO, tag, format(format, args), null);
    }

    public static void w(String tag, Object msg) {
        log(Log.WARN, tag, String.valueOf(msg), null);
    }

    public static void w(String tag, Object msg, Throwable tr) {
        log(Log.WARN, tag, String.valueOf(msg), tr);
    }

    public static void w(String tag, String format, Object... args) {
        log(Log.WARN, tag, format(format, args), null);
    }

    public static void e(String tag, Object msg) {
        log(Log.ERROR, tag, String.valueOf(msg), null);
    }

    public static void e(String tag, Object msg, Throwable tr) {
        log(Log.ERROR, tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String format, Object... args) {
        log(Log.ERROR, tag, format(format, args), null);
    }

    /**
     * Returns String.valueOf(format) when there is nothing to substitute, which gives "null" for a
     * null format. Locale.ROOT keeps numbers independent of the device locale; for example "%.1f"
     * with 1.5 gives "1.5". A pattern that does not fit its arguments is logged raw instead of
     * throwing: "%d" with "x" raises an IllegalFormatConversionException, so "%d" itself is
     * returned.
     */
    private static String format(String format, Object... args) {
        if (format == null || args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            return String.format(Locale.ROOT, format, args);
        } catch (IllegalFormatException e) {
            return format;
        }
    }

    /**
     * msg is never null here, since every caller passes String.valueOf or format output. A null
     * tag falls back to "AsrLog". A throwable's stack trace is appended after a newline in the
     * same println, so the message and the trace form one entry.
     */
    private static void log(int priority, String tag, String msg, Throwable tr) {
        Log.println(priority, tag == null ? "AsrLog" : tag, tr == null ? msg : msg + '\n' + Log.getStackTraceString(tr));
    }
}
