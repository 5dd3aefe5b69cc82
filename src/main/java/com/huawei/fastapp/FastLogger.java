/*
 * Each FastLogger instance is one log record, holding a tag, level, time, thread and text buffer.
 * createLogger builds the record, append fills it, and submit queues it. A single daemon
 * LoggerThread drains the queue and passes each record to the LoggerImpl installed by setLogger2,
 * which also starts that thread. A record gets a buffer only if its level is loggable when it is
 * created, and submit queues only records that have a buffer. Until a LoggerImpl is set,
 * isLoggable reports true for every level and the worker sleeps without polling, so queued records
 * wait for a logger.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.log.LogLevel;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class FastLogger {
    public static final String DEFAULT_TAG = "ECS";

    public static final String LOG_TAG = "Logger";

    public String tag = DEFAULT_TAG;

    /**
     * Stays null for records made by newLogInstance, which also have no buffer.
     */
    public EcsLogLevel level = null;

    public long timestamp = 0L;

    public long threadId = 0L;

    public String threadName = null;

    /**
     * A non-null buffer marks a record that passed the level check at creation; submit and the
     * worker filter on this alone.
     */
    public StringBuilder buffer = null;

    public boolean immediate = false;

    /**
     * Each record gets its own formatter, so formatting on the worker thread shares no formatter
     * state with other records.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    public FastLogger() {
    }

    public FastLogger(String tag, EcsLogLevel level) {
        this.tag = tag;
        this.level = level;
    }

    public static FastLogger newLogInstance() {
        return new FastLogger();
    }

    /**
     * Returns null while no LoggerImpl is installed.
     */
    public static String getLoggerName() {
        final LoggerImpl logger = getLogger();
        return logger == null ? null : logger.getName();
    }

    public static LoggerImpl loggerImpl;

    public static void requireLogger(LoggerImpl logger) {
        if (logger == null) {
            throw new NullPointerException("loggerImpl_ is null, should call setLogger() first.");
        }
    }

    public static void setEnabled(boolean flag) {
        enabled = flag;
    }
    
    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean enabled = false;

    /**
     * True for null, which is what poll returns on timeout, and for bufferless records, so both
     * are skipped by the worker.
     */
    public static boolean isDisabled(FastLogger v) {
        return v == null || v.hasNoBuffer();
    }

    public static class LoggerThread extends NamedWorker {

        public LoggerThread() {
            super("logger");
        }

        @Override
        public boolean isDaemon() {
            return true;
        }

        @Override
        public void onStart() {
            // Queues a bufferless record from newLogInstance. doWork skips such a record and
            // keeps running.
            if (!queue.offer(newLogInstance())) {
                // The queue is an unbounded LinkedBlockingQueue, so offer fails only if its
                // Integer.MAX_VALUE capacity is reached.
                ConsoleLog.error(LOG_TAG, "offer Logger to BlockingQueue failed!");
            }
        }

        @Override
        public void onExit() {
        }

        @Override
        public boolean doWork() {
            try {
                LoggerImpl logger = getLogger();

                // With no logger installed the worker sleeps one second and leaves the queue
                // alone, so records pile up until setLogger2 runs.
                if (logger == null) {
                    Thread.sleep(1000L);
                } else {
                    // Waits up to three seconds; a timeout yields null, which isDisabled treats as
                    // nothing to do.
                    final FastLogger log = queue.poll(3L, TimeUnit.SECONDS);
                    if (!isDisabled(log)) {
                        log.dispatch();
                    } else {
                        // Only a non-null bufferless record reaches this branch. submit never
                        // queues one, so it comes from onStart or a direct enqueue call. It is
                        // skipped and the worker keeps running.
                        if (log != null) {
                            return true;
                        }
                    }
                }
            } catch (InterruptedException e) {
            }
            // An interrupt during sleep or poll is swallowed, and doWork returns true on every
            // path.
            return true;
        }

        public void enqueue(FastLogger log) {
            if (!queue.offer(log)) {
                ConsoleLog.error(LOG_TAG, "offer Logger to BlockingQueue failed!");
            }
        }

        /**
         * Unbounded queue shared by every thread that calls submit and by the single worker that
         * drains it.
         */
        public BlockingQueue<FastLogger> queue = new LinkedBlockingQueue<>();
    }

    /**
     * One static worker for the whole process, created when the class loads and started by
     * startLoggerThread.
     */
    public static LoggerThread loggerThread = new LoggerThread();

    public static void startLoggerThread() {
        if (!loggerThread.isAlive()) {
            loggerThread.start();
        }
    }

    /**
     * Starts the worker before storing the logger. Both this method and getLogger synchronize on
     * the class, so the worker's next getLogger call sees the new value.
     */
    public static synchronized void setLogger2(LoggerImpl logger) {
        startLoggerThread();
        loggerImpl = logger;
    }

    public static synchronized LoggerImpl getLogger() {
        return loggerImpl;
    }

    public static boolean isLoggerReady() {
        final LoggerImpl logger = getLogger();
        return logger != null && logger.isReady();
    }

    public static boolean isLoggable(String tag, EcsLogLevel level) {
        final LoggerImpl logger = getLogger();
        // With no logger installed every level counts as loggable, so records are still buffered
        // and queued. A null tag is checked as "ECS".
        return logger == null || logger.isLoggable(tag == null ? DEFAULT_TAG : tag, level);
    }

    public static EcsLogLevel getLevel(String tag, EcsLogLevel defLevel) {
        final LoggerImpl logger = getLogger();
        // Unlike isLoggable, this throws NullPointerException when no logger is installed.
        requireLogger(logger);
        return logger.getLevel(tag == null ? DEFAULT_TAG : tag, defLevel);
    }

    public static void setLoggerSwitch(boolean enabled) {
        LoggerImpl logger = getLogger();
        if (logger != null) {
            logger.setEnabled(enabled);
        }
    }

    public static void setLevel(EcsLogLevel v) {
        final LoggerImpl logger = getLogger();
        requireLogger(logger);
        logger.setLevel(v);

    }

    /**
     * Reads the field directly under the same class lock that getLogger uses, and throws when no
     * logger is set.
     */
    public static synchronized void setLogTag(String tagName2) {
        LoggerImpl logImpl = loggerImpl;

        requireLogger(logImpl);
        if (logImpl != null) {
            logImpl.setLogTag(tagName2);
        }
    }

    public static synchronized void setLimit(long limit) {
        LoggerImpl logger = loggerImpl;
        requireLogger(logger);
        if (logger != null) {
            logger.setLimit(limit);
            // After the limit changes, this queues an INFO record whose text is a single newline,
            // since emptyText returns an empty string.
            infoLogger().newLine().append(emptyText(true)).submit();

        }
    }

    /**
     * Returns an empty string whatever the argument.
     */
    public static String emptyText(boolean v) {
        return "";
    }

    /**
     * Re-checks against the current logger on each call, so a record created as loggable stops
     * taking text through append if the level is raised later.
     */
    public final boolean isLoggable() {
        return isLoggable(tag, level);
    }

    public static boolean isOutEnabled() {
        return isLoggable(null, EcsLogLevel.OUT);
    }

    public static boolean isOutEnabled(String tag) {
        return isLoggable(tag, EcsLogLevel.OUT);
    }

    public static FastLogger outLogger() {
        return createLogger(null, EcsLogLevel.OUT);
    }

    public static FastLogger debugLogger() {
        return createLogger(null, EcsLogLevel.DEBUG);
    }

    /**
     * Appends v but does not submit; the caller must call submit for the record to be queued.
     */
    public static <T> FastLogger outLoggerWith(T v) {
        return createLogger(null, EcsLogLevel.OUT).append(v);
    }

    /**
     * Each logX helper checks the level before building the record, then creates, appends and
     * submits it in one chain; createLogger checks the level again.
     */
    public static void logInfo(String v) {
        if (isInfoEnabled()) {
            createLogger(null, EcsLogLevel.INFO).append(v).submit();
        }
    }

    public static void logInfo(String tag, String v) {
        if (isInfoEnabled(tag)) {
            createLogger(tag, EcsLogLevel.INFO).append(v).submit();
        }
    }

    public static void logOut(String v) {
        if (isOutEnabled()) {
            createLogger(null, EcsLogLevel.OUT).append(v).submit();
        }
    }

    public static void logOut(String tag, String v) {
        if (isOutEnabled(tag)) {
            createLogger(tag, EcsLogLevel.OUT).append(v).submit();
        }
    }

    public static void logWarn(String v) {
        if (isWarnEnabled()) {
            createLogger(null, EcsLogLevel.WARN).append(v).submit();
        }
    }

    public static void logWarn(String tag, String v) {
        if (isWarnEnabled(tag)) {
            createLogger(tag, EcsLogLevel.WARN).append(v).submit();
        }
    }

    public static void logDebug(String v) {
        if (isDebugEnabled()) {
            createLogger(null, EcsLogLevel.DEBUG).append(v).submit();
        }
    }

    public static void logDebug(String tag, String v) {
        if (isDebugEnabled(tag)) {
            createLogger(tag, EcsLogLevel.DEBUG).append(v).submit();
        }
    }

    public static void logVerbose(String v) {
        if (isVerboseEnabled()) {
            createLogger(null, EcsLogLevel.VERBOSE).append(v).submit();
        }
    }

    public static void logVerbose(String tag, String v) {
        if (isVerboseEnabled(tag)) {
            createLogger(tag, EcsLogLevel.VERBOSE).append(v).submit();
        }
    }


    public static void logError(String v) {
        if (isErrorEnabled()) {
            createLogger(null, EcsLogLevel.ERROR).append(v).submit();
        }
    }

    public static void logError(String tag, String v) {
        if (isErrorEnabled(tag)) {
            createLogger(tag, EcsLogLevel.ERROR).append(v).submit();
        }
    }

    public static boolean isInfoEnabled() {
        return isLoggable(null, EcsLogLevel.INFO);
    }

    public static boolean isInfoEnabled(String tag) {
        return isLoggable(tag, EcsLogLevel.INFO);
    }

    public static FastLogger infoLogger() {
        return createLogger(null, EcsLogLevel.INFO);
    }

    public static FastLogger newOutLogger() {
        return createLogger(null, EcsLogLevel.OUT);
    }

    public static FastLogger outLogger(String tag) {
        return createLogger(tag, EcsLogLevel.OUT);
    }

    public static FastLogger debugLogger(String tag) {
        return createLogger(tag, EcsLogLevel.DEBUG);
    }

    public static FastLogger infoLogger(String tag) {
        return createLogger(tag, EcsLogLevel.INFO);
    }

    /**
     * A null tag becomes "ECS". Only loggable records receive the time, the calling thread's id
     * and name, and a 32-character buffer, so they record the producer's thread, not the worker's.
     */
    public static FastLogger createLogger(String tag2, EcsLogLevel level) {
        if (tag2 == null) {
            tag2 = DEFAULT_TAG;
        }
        final FastLogger logger = new FastLogger(tag2, level);
        if (logger.isLoggable()) {
            logger.timestamp = System.currentTimeMillis();
            Thread curThread = Thread.currentThread();
            logger.threadId = curThread.getId();
            logger.threadName = curThread.getName();
            logger.buffer = new StringBuilder(32);
        }
        return logger;
    }

    public static boolean isDebugEnabled() {
        return isLoggable(null, EcsLogLevel.DEBUG);
    }

    public static boolean isDebugEnabled(String tag2) {
        return isLoggable(tag2, EcsLogLevel.DEBUG);
    }

    public static boolean isWarnEnabled() {
        return isLoggable(null, EcsLogLevel.WARN);
    }

    public static boolean isErrorEnabled() {
        return isLoggable(null, EcsLogLevel.ERROR);
    }

    public static boolean isWarnEnabled(String tag) {
        return isLoggable(tag, EcsLogLevel.WARN);
    }

    public static boolean isErrorEnabled(String tag) {
        return isLoggable(tag, EcsLogLevel.ERROR);
    }

    public static boolean isVerboseEnabled() {
        return isLoggable(null, EcsLogLevel.VERBOSE);
    }

    public static boolean isVerboseEnabled(String tag) {
        return isLoggable(tag, EcsLogLevel.VERBOSE);
    }

    public static FastLogger verboseLogger() {
        return createLogger(null, EcsLogLevel.VERBOSE);
    }

    public static FastLogger warnLogger() {
        return createLogger(null, EcsLogLevel.WARN);
    }

    public static FastLogger warnLogger(String tag) {
        return createLogger(tag, EcsLogLevel.WARN);
    }

    public static FastLogger errorLogger() {
        return createLogger(null, EcsLogLevel.ERROR);
    }

    public static FastLogger errorLogger(String tag) {
        return createLogger(tag, EcsLogLevel.ERROR);
    }

    public static FastLogger verboseLogger(String tag) {
        return createLogger(tag, EcsLogLevel.VERBOSE);
    }

    /**
     * Writes the formatted time, then [tag][priority]. If formatting throws, a fixed message
     * followed by the raw milliseconds is written instead of the time.
     */
    public LogStringBuilder writeHeader(LogStringBuilder buf) {
        try {
            buf.append(timeFormat.format(timestamp));
        } catch (Exception e) {
            buf.append("head formats time catch exception at: ");
            buf.append(timestamp);
        }
        buf.append('[').append(tag).append(']');
        // level must be non-null here; createLogger always sets it from its argument.
        buf.append('[').append(LogLevel.priorityToString(level.getPriority())).append(']');

        return buf;
    }

    public String getHeader() {
        LogStringBuilder sb = LogStringBuilder.create();
        writeHeader(sb);
        return sb.build();
    }

    public LogStringBuilder writeBody(LogStringBuilder buf) {
        // The logger's name is added only when it is non-empty, for example as [name] before the
        // thread.
        final String loggerName = getLoggerName();
        if (loggerName != null && loggerName.length() > 0) {
            buf.append('[').append(loggerName).append(']');
        }

        // Thread name then id in braces, for example main{1}, taken when the record was created.
        buf.append(threadName).append('{').append(threadId).append('}');

        // A bufferless record shows only its header and thread details.
        if (buffer != null) {
            buf.append(' ').append(buffer.toString());
        }
        return buf;
    }

    public String getBody() {
        LogStringBuilder sb = LogStringBuilder.create();
        writeBody(sb);
        return sb.build();
    }

    @Override
    public String toString() {
        LogStringBuilder sb = LogStringBuilder.create();
        writeHeader(sb);
        writeBody(sb);

        return sb.build();
    }

    public FastLogger withImmediate() {
        immediate = true;
        return this;
    }

    /**
     * Goes through append, so a record that is no longer loggable ignores the newline.
     */
    public FastLogger newLine() {
        append('\n');
        return this;
    }

    /**
     * Only buffered records are queued; submitting the same record twice queues it twice, and it
     * is dispatched twice.
     */
    public void submit() {
        if (buffer != null) {
            loggerThread.enqueue(this);
        }
    }

    public boolean hasNoBuffer() {
        return buffer == null;
    }

    public <T> FastLogger append(T value) {
        if (isLoggable()) {
            appendRaw(value);
        }
        return this;
    }

    public <T> void log(T obj) {
        append(obj);
        submit();
    }

    /**
     * Adds a newline, then the full stack trace. A null throwable adds only the newline, since
     * stackTraceToString returns an empty string.
     */
    public FastLogger appendThrowable(Throwable e) {
        if (isLoggable()) {
            appendRaw('\n').appendRaw(stackTraceToString(e));
        }

        return this;
    }

    public static String stackTraceToString(Throwable e) {
        if (e == null) {
            return "";
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);

        return sw.toString();
    }

    /**
     * Skips the level check and only needs a buffer; append and appendThrowable call it after
     * their own checks.
     */
    public final <T> FastLogger appendRaw(T value) {
        if (buffer != null) {
            buffer.append(value);
        }
        return this;
    }

    /**
     * Runs on the worker thread. If the logger has been set to null since the record was queued,
     * the record is dropped.
     */
    public void dispatch() {
        LoggerImpl logger = getLogger();
        if (logger != null) {
            logger.log(this);
        }
    }
}
