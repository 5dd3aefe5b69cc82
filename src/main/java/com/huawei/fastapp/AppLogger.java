/*
 * Every write method here ends in println, each name family at one fixed priority, and each family
 * comes in the same four shapes: message alone, tag and message, tag and throwable, or tag,
 * message and throwable. State is static and process-wide: the debug flag and the fallback tag set
 * by init are read on every call, so changes take effect on the next line logged. Callers that
 * want their own fallback tag should call init before logging; until then lines with no tag go out
 * under "FastAPP". No method keeps a line or buffers it; each call writes to the Android log or
 * returns at once.
 */
package com.huawei.fastapp;

import android.util.Log;

/**
 * The app's logger: writes tagged lines to the Android log; debug and verbose lines only while debug mode is on.
 * FastAppLogger, Logger3, Logger6 and utils.FastAppLog / utils.Logger2 are the same logger under other names.
 */
public class AppLogger {
    /**
     * Starting value of logName, and so the tag for untagged lines until init names another.
     */
    private static final String DEFAULT_TAG = "FastAPP";

    /**
     * Starts false, so VERBOSE and DEBUG lines are dropped from process start until setDebugMode
     * or setDebugEnabled passes true; volatile so a switch made on one thread reaches loggers on
     * others.
     */
    private static volatile boolean debugEnabled = false;

    /**
     * Null until init runs; stored as given and only handed back by getLogPath.
     */
    private static volatile String logPath;

    /**
     * Read at write time by println, so an init call changes the tag of every later untagged line.
     */
    private static volatile String logName = DEFAULT_TAG;

    /**
     * Protected rather than private, so a subclass can be declared; every member is static, so an
     * instance carries no state of its own.
     */
    protected AppLogger() {
    }

    /**
     * Sets where the log lives and the name it is written under.
     *
     * @param path log folder
     * @param name log name, also the tag of lines that carry none
     */
    public static void init(String path, String name) {
        // Taken without a check, so init(null, name) clears a path set earlier.
        logPath = path;
        // A null or empty name keeps the current one: init("/logs", "") on a fresh process leaves
        // untagged lines under "FastAPP".
        if (name != null && !name.isEmpty()) {
            logName = name;
        }
    }

    public static String getLogPath() {
        return logPath;
    }

    /**
     * Writes the same flag as setDebugEnabled; whichever is called last decides.
     */
    public static void setDebugMode(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    /**
     * isDebugEnabled, isDebugEnable, isDebug, isLoggable and the no-argument i() all read this one
     * flag and always agree.
     */
    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static boolean isDebugEnable() {
        return debugEnabled;
    }

    public static boolean isDebug() {
        return debugEnabled;
    }

    public static boolean isLoggable() {
        return debugEnabled;
    }

    /**
     * Unlike the i overloads below, which write INFO lines, this form takes no argument and only
     * reports the debug flag.
     */
    public static boolean i() {
        return debugEnabled;
    }

    /**
     * Writes one line; debug and verbose lines are dropped unless debug mode is on.
     *
     * @param priority android.util.Log priority
     * @param tag tag of the line
     * @param msg message
     * @param tr cause, or null
     */
    public static void println(int priority, String tag, String msg, Throwable tr) {
        // Android orders priorities VERBOSE 2, DEBUG 3, INFO 4, WARN 5, ERROR 6, so with debug off
        // d("x") gives 3 < 4 and returns here, while INFO and above are always written.
        if (priority < Log.INFO && !debugEnabled) {
            return;
        }
        // A null message becomes an empty line, or just the stack trace when a cause is given.
        String line = msg == null ? "" : msg;
        if (tr != null) {
            // The trace follows on its own line: msg "load failed" with an IOException gives "load
            // failed", a newline, then the exception's stack trace.
            line = line + '\n' + Log.getStackTraceString(tr);
        }
        // A null tag falls back to logName here; a non-null tag, even an empty one, is used as
        // given.
        Log.println(priority, tag == null ? logName : tag, line);
    }

    /**
     * Writes a line that a hosted app's JS logged.
     *
     * @param level android.util.Log priority
     * @param msg message
     */
    public static void logJsLog(int level, String msg) {
        // JS lines always go under the tag "JsLog"; the level passes through unchanged, so a JS
        // debug or verbose line is dropped unless debug mode is on.
        println(level, "JsLog", msg, null);
    }

    /**
     * The one-argument form passes a null tag, so the line is written under logName.
     */
    public static void v(String msg) {
        println(Log.VERBOSE, null, msg, null);
    }

    public static void v(String tag, String msg) {
        println(Log.VERBOSE, tag, msg, null);
    }

    /**
     * The throwable's message becomes the line and its stack trace follows; a null throwable gives
     * a null message, which println writes as an empty line with no trace.
     */
    public static void v(String tag, Throwable tr) {
        println(Log.VERBOSE, tag, tr == null ? null : tr.getMessage(), tr);
    }

    public static void v(String tag, String msg, Throwable tr) {
        println(Log.VERBOSE, tag, msg, tr);
    }

    /**
     * Same VERBOSE priority as v, so it is held back by the debug gate in the same way.
     */
    public static void verbose(String msg) {
        println(Log.VERBOSE, null, msg, null);
    }

    public static void verbose(String tag, String msg) {
        println(Log.VERBOSE, tag, msg, null);
    }

    public static void verbose(String tag, Throwable tr) {
        println(Log.VERBOSE, tag, tr == null ? null : tr.getMessage(), tr);
    }

    public static void verbose(String tag, String msg, Throwable tr) {
        println(Log.VERBOSE, tag, msg, tr);
    }

    /**
     * Another VERBOSE family; each of its shapes behaves as the matching v overload.
     */
    public static void logVerbose(String msg) {
        println(Log.VERBOSE, null, msg, null);
    }

    public static void logVerbose(String tag, String msg) {
        println(Log.VERBOSE, tag, msg, null);
    }

    public static void logVerbose(String tag, Throwable tr) {
        println(Log.VERBOSE, tag, tr == null ? null : tr.getMessage(), tr);
    }

    public static void logVerbose(String tag, String msg, Throwable tr) {
        println(Log.VERBOSE, tag, msg, tr);
    }

    /**
     * Despite the name, these are plain VERBOSE lines, with no extra trace data added.
     */
    public static void logTrace(String msg) {
        println(Log.VERBOSE, null, msg, null);
    }

    public static void logTrace(String tag, String msg) {
        println(Log.VERBOSE, tag, msg, null);
    }

    public static void logTrace(String tag, Throwable tr) {
        println(Log.VERBOSE, tag, tr == null ? null : tr.getMessage(), tr);
    }

    public static void logTrace(String tag, String msg, Throwable tr) {
        println(Log.VERBOSE, tag, msg, tr);
    }

    /**
     * DEBUG is the highest priority still held back while debug mode is off.
     */
    public static void d(String msg) {
        println(Log.DEBUG, null, msg, null);
    }

    public static void d(String tag, String msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, Throwable tr) {
        println(Log.DEBUG, tag, tr == null ? null : tr.getMessage(), tr);
    }

    public static void d(String tag, String msg, Throwable tr) {
        println(Log.DEBUG, tag, msg, tr);
    }

    /**
     * Same DEBUG priority as d, with the same four shapes.
     */
    public static void debug(String msg) {
        println(Log.DEBUG, null, msg, null);
    }

    public static void debug(String tag, String msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String tag, Throwable tr) {
        println(Log.DEBUG, tag, tr == null ? null : tr.getMessage(), tr);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        println(Log.DEBUG, tag, msg, tr);
    }

    /**
     * DEBUG again; each shape behaves as its d twin.
     */
    public static void logDebug(String msg) {
        println(Log.DEBUG, null, msg, null);
    }

    public static void logDebug(String tag, String msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void logDebug(String tag, Throwable tr) {
        println(Log.DEBUG, tag, tr == null ? null : tr.getMessage(), tr);
    }

    public static void logDebug(String tag, String msg, Throwable tr) {
        println(Log.DEBUG, tag, msg, tr);
    }

    /**
     * INFO is the lowest priority written whether or not debug mode is on.
     */
    public static void i(String msg) {
        println(Log.INFO, null, msg, null);
    }

    public static void i(String tag, String msg) {
        println(Log.INFO, tag, msg, null);
    }

    public static void i(String tag, Throwable tr) {
        println(Log.INFO, tag, tr == null ? null : tr.getMessage(), tr);
    }

    public static void i(String tag, String msg, Throwable tr) {
        println(Log.INFO, tag, msg, tr);
    }

    /**
     * Same INFO priority as i(String) and its overloads.
     */
    public static void info(String msg) {
        println(Log.INFO, null, msg, null);
    }

    public static void info(String tag, String msg) {
        println(Log.INFO, tag, msg, null);
    }

    public static void info(String tag, Throwable tr) {
        println(Log.INFO, tag, tr == null ? null : tr.getMessage(), tr);
    }

    public static void info(String tag, String msg, Throwable tr) {
        println(Log.INFO, tag, msg, tr);
    }

    /**
     * INFO; each shape behaves as its i twin.
     */
    public static void logInfo(String msg) {
        println(Log.INFO, null, msg, null);
    }

    public static void logInfo(String tag, String msg) {
        println(Log.INFO, tag, msg, null);
    }

    public static void logInfo(String tag, Throwable tr) {
        println(Log.INFO, tag, tr == null ? null : tr.getMessage(), tr);
    }

    public static void logInfo(String tag, String msg, Throwable tr) {
        println(Log.INFO, tag, msg, tr);
    }

    /**
     * Despite the name, no priority between INFO and WARN is used: notice lines are plain INFO.
     */
    public static void notice(String msg) {
        println(Log.INFO, null, msg, null);
    }

    public static void notice(String tag, String msg) {
        println(Log.INFO, tag, msg, null);
    }

    public static void notice(String tag, Throwable tr) {
        println(Log.INFO, tag, tr == null ? null : tr.getMessage(), tr);
    }

    public static void notice(String tag, String msg, Throwable tr) {
        println(Log.INFO, tag, msg, tr);
    }

    /**
     * Plain INFO as well, so log("x") and i("x") write the same line.
     */
    public static void log(String msg) {
        println(Log.INFO, null, msg, null);
    }

    public static void log(String tag, String msg) {
        println(Log.INFO, tag, msg, null);
    }

    public static void log(String tag, Throwable tr) {
        println(Log.INFO, tag, tr == null ? null : tr.getMessage(), tr);
    }

    public static void log(String tag, String msg, Throwable tr) {
        println(Log.INFO, tag, msg, tr);
    }

    /**
     * WARN lines pass the debug gate and are always written.
     */
    public static void w(String msg) {
        println(Log.WARN, null, msg, null);
    }

    public static void w(String tag, String msg) {
        println(Log.WARN, tag, msg, null);
    }

    public static void w(String tag, Throwable tr) {
        println(Log.WARN, tag, tr == null ? null : tr.getMessage(), tr);
    }

    public static void w(String tag, String msg, Throwable tr) {
        println(Log.WARN, tag, msg, tr);
    }

    /**
     * Same WARN priority as w.
     */
    public static void warn(String msg) {
        println(Log.WARN, null, msg, null);
    }

    public static void warn(String tag, String msg) {
        println(Log.WARN, tag, msg, null);
    }

    public static void warn(String tag, Throwable tr) {
        println(Log.WARN, tag, tr == null ? null : tr.getMessage(), tr);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        println(Log.WARN, tag, msg, tr);
    }

    /**
     * These single-letter methods write at WARN, the same as w.
     */
    public static void a(String msg) {
        println(Log.WARN, null, msg, null);
    }

    public static void a(String tag, String msg) {
        println(Log.WARN, tag, msg, null);
    }

    public static void a(String tag, Throwable tr) {
        println(Log.WARN, tag, tr == null ? null : tr.getMessage(), tr);
    }

    public static void a(String tag, String msg, Throwable tr) {
        println(Log.WARN, tag, msg, tr);
    }

    /**
     * WARN as well, with the same four shapes.
     */
    public static void f(String msg) {
        println(Log.WARN, null, msg, null);
    }

    public static void f(String tag, String msg) {
        println(Log.WARN, tag, msg, null);
    }

    public static void f(String tag, Throwable tr) {
        println(Log.WARN, tag, tr == null ? null : tr.getMessage(), tr);
    }

    public static void f(String tag, String msg, Throwable tr) {
        println(Log.WARN, tag, msg, tr);
    }

    /**
     * WARN again; k(tag, msg) and w(tag, msg) write identical lines.
     */
    public static void k(String msg) {
        println(Log.WARN, null, msg, null);
    }

    public static void k(String tag, String msg) {
        println(Log.WARN, tag, msg, null);
    }

    public static void k(String tag, Throwable tr) {
        println(Log.WARN, tag, tr == null ? null : tr.getMessage(), tr);
    }

    public static void k(String tag, String msg, Throwable tr) {
        println(Log.WARN, tag, msg, tr);
    }

    /**
     * ERROR, the highest priority used here, always written.
     */
    public static void e(String msg) {
        println(Log.ERROR, null, msg, null);
    }

    public static void e(String tag, String msg) {
        println(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, Throwable tr) {
        println(Log.ERROR, tag, tr == null ? null : tr.getMessage(), tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    /**
     * Same ERROR priority as e.
     */
    public static void error(String msg) {
        println(Log.ERROR, null, msg, null);
    }

    public static void error(String tag, String msg) {
        println(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, Throwable tr) {
        println(Log.ERROR, tag, tr == null ? null : tr.getMessage(), tr);
    }

    public static void error(String tag, String msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    /**
     * ERROR; the name does not change how the line is formed.
     */
    public static void printError(String msg) {
        println(Log.ERROR, null, msg, null);
    }

    public static void printError(String tag, String msg) {
        println(Log.ERROR, tag, msg, null);
    }

    public static void printError(String tag, Throwable tr) {
        println(Log.ERROR, tag, tr == null ? null : tr.getMessage(), tr);
    }

    public static void printError(String tag, String msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    /**
     * ERROR; each shape behaves as its e twin.
     */
    public static void errorLog(String msg) {
        println(Log.ERROR, null, msg, null);
    }

    public static void errorLog(String tag, String msg) {
        println(Log.ERROR, tag, msg, null);
    }

    public static void errorLog(String tag, Throwable tr) {
        println(Log.ERROR, tag, tr == null ? null : tr.getMessage(), tr);
    }

    public static void errorLog(String tag, String msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    /**
     * ERROR too; the line is the message as given, not shortened in any way.
     */
    public static void errorSummary(String msg) {
        println(Log.ERROR, null, msg, null);
    }

    public static void errorSummary(String tag, String msg) {
        println(Log.ERROR, tag, msg, null);
    }

    public static void errorSummary(String tag, Throwable tr) {
        println(Log.ERROR, tag, tr == null ? null : tr.getMessage(), tr);
    }

    public static void errorSummary(String tag, String msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    /**
     * The one- and two-argument forms take no cause and add no trace; only the throwable shapes
     * attach one.
     */
    public static void errorWithCause(String msg) {
        println(Log.ERROR, null, msg, null);
    }

    public static void errorWithCause(String tag, String msg) {
        println(Log.ERROR, tag, msg, null);
    }

    public static void errorWithCause(String tag, Throwable tr) {
        println(Log.ERROR, tag, tr == null ? null : tr.getMessage(), tr);
    }

    public static void errorWithCause(String tag, String msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    /**
     * As with errorWithCause, a trace appears only in the shapes that take a Throwable.
     */
    public static void errorWithThrowable(String msg) {
        println(Log.ERROR, null, msg, null);
    }

    public static void errorWithThrowable(String tag, String msg) {
        println(Log.ERROR, tag, msg, null);
    }

    public static void errorWithThrowable(String tag, Throwable tr) {
        println(Log.ERROR, tag, tr == null ? null : tr.getMessage(), tr);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    /**
     * ERROR; exception(tag, tr) logs tr's message and trace just as e(tag, tr) does.
     */
    public static void exception(String msg) {
        println(Log.ERROR, null, msg, null);
    }

    public static void exception(String tag, String msg) {
        println(Log.ERROR, tag, msg, null);
    }

    public static void exception(String tag, Throwable tr) {
        println(Log.ERROR, tag, tr == null ? null : tr.getMessage(), tr);
    }

    public static void exception(String tag, String msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    /**
     * ERROR, with the same shapes as e.
     */
    public static void logException(String msg) {
        println(Log.ERROR, null, msg, null);
    }

    public static void logException(String tag, String msg) {
        println(Log.ERROR, tag, msg, null);
    }

    public static void logException(String tag, Throwable tr) {
        println(Log.ERROR, tag, tr == null ? null : tr.getMessage(), tr);
    }

    public static void logException(String tag, String msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    /**
     * ERROR; a null throwable in the (tag, Throwable) shape still writes an empty ERROR line.
     */
    public static void logThrowable(String msg) {
        println(Log.ERROR, null, msg, null);
    }

    public static void logThrowable(String tag, String msg) {
        println(Log.ERROR, tag, msg, null);
    }

    public static void logThrowable(String tag, Throwable tr) {
        println(Log.ERROR, tag, tr == null ? null : tr.getMessage(), tr);
    }

    public static void logThrowable(String tag, String msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    /**
     * ERROR, identical in output to e.
     */
    public static void logError(String msg) {
        println(Log.ERROR, null, msg, null);
    }

    public static void logError(String tag, String msg) {
        println(Log.ERROR, tag, msg, null);
    }

    public static void logError(String tag, Throwable tr) {
        println(Log.ERROR, tag, tr == null ? null : tr.getMessage(), tr);
    }

    public static void logError(String tag, String msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    /**
     * Like errorWithCause, the message-only shapes carry no trace.
     */
    public static void logErrorWithCause(String msg) {
        println(Log.ERROR, null, msg, null);
    }

    public static void logErrorWithCause(String tag, String msg) {
        println(Log.ERROR, tag, msg, null);
    }

    public static void logErrorWithCause(String tag, Throwable tr) {
        println(Log.ERROR, tag, tr == null ? null : tr.getMessage(), tr);
    }

    public static void logErrorWithCause(String tag, String msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    /**
     * These single-letter methods write at ERROR, the same as e.
     */
    public static void t(String msg) {
        println(Log.ERROR, null, msg, null);
    }

    public static void t(String tag, String msg) {
        println(Log.ERROR, tag, msg, null);
    }

    public static void t(String tag, Throwable tr) {
        println(Log.ERROR, tag, tr == null ? null : tr.getMessage(), tr);
    }

    public static void t(String tag, String msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    /**
     * ERROR as well.
     */
    public static void b(String msg) {
        println(Log.ERROR, null, msg, null);
    }

    public static void b(String tag, String msg) {
        println(Log.ERROR, tag, msg, null);
    }

    public static void b(String tag, Throwable tr) {
        println(Log.ERROR, tag, tr == null ? null : tr.getMessage(), tr);
    }

    public static void b(String tag, String msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    /**
     * ERROR as well; c(tag, msg) writes what e(tag, msg) writes.
     */
    public static void c(String msg) {
        println(Log.ERROR, null, msg, null);
    }

    public static void c(String tag, String msg) {
        println(Log.ERROR, tag, msg, null);
    }

    public static void c(String tag, Throwable tr) {
        println(Log.ERROR, tag, tr == null ? null : tr.getMessage(), tr);
    }

    public static void c(String tag, String msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    /**
     * ERROR; the last family in the class, with the same four shapes as every other.
     */
    public static void m(String msg) {
        println(Log.ERROR, null, msg, null);
    }

    public static void m(String tag, String msg) {
        println(Log.ERROR, tag, msg, null);
    }

    public static void m(String tag, Throwable tr) {
        println(Log.ERROR, tag, tr == null ? null : tr.getMessage(), tr);
    }

    /**
     * With both a message and a cause, the message comes first and the cause's trace follows,
     * never the cause's own message.
     */
    public static void m(String tag, String msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }
}
