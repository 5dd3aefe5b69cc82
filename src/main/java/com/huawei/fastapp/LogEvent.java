/*
 * Builds log records and hands them to one background writer thread, which passes them to the
 * installed BaseLogger2. newEvent allocates a record's content buffer only when its tag and level
 * are loggable. Appends and enqueue on a record without content do nothing, so filtered records
 * cost little. Enqueued records wait in the static LogWriter's queue, and its loop dispatches them
 * one by one to whatever logger getLogger returns at that moment. setLogger starts the writer and
 * installs the logger. Methods that call requireLogger throw until it has run.
 */
package com.huawei.fastapp;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class LogEvent {
    public static final String LOGGER_TAG = "Logger";

    public static final String DEFAULT_TAG = "ECS";

    /**
     * Read and written under the LogEvent class lock. It stays null until setLogger runs, and
     * while it is null isLevelEnabled reports every level as enabled.
     */
    public static BaseLogger2 currentLogger = null;

    /**
     * Single writer thread shared by all records; setLogger starts it through startWriter.
     */
    public static LogWriter writer = new LogWriter();

    public String tag;

    public LogLevel5 level;
    /**
     * Null when the record was filtered out or is the stop marker. append, appendThrowable and
     * enqueue check for this; appendRaw and formatDetails need it non-null.
     */
    public StringBuilder content;

    public long timestamp;

    public long threadId;

    public String threadName;

    /**
     * Each record gets its own formatter for the header timestamp, which appendHeader prints with
     * millisecond precision in the US locale.
     */
    public SimpleDateFormat dateFormat;

    /**
     * Logger 写队列线程
     */
    public static class LogWriter extends LoopThread {
        /**
         * Created without a capacity, so offer fails only if the queue reaches Integer.MAX_VALUE
         * entries.
         */
        public BlockingQueue<LogEvent> queue;

        public LogWriter() {
            super("logger");
            this.queue = new LinkedBlockingQueue();
        }

        public void enqueue(LogEvent event) {
            if (!this.queue.offer(event)) {
                LogTagProvider.error(LOGGER_TAG, "offer Logger to BlockingQueue failed!");
            }
        }

        @Override
        public boolean loop() {
            try {
                // Until a logger is installed, records stay queued and the thread checks again
                // each second.
                if (LogEvent.getLogger() == null) {
                    Thread.sleep(1000);
                    return true;
                }
                // Waits at most three seconds, so loop returns regularly even when nothing is
                // logged.
                LogEvent log = this.queue.poll(3, TimeUnit.SECONDS);
                if (isNullOrContentNull(log)) {
                    // An empty event ends the loop, a timeout keeps it running.
                    return log == null;
                }
                log.dispatch();
                return true;
            } catch (InterruptedException e) {
                // An interrupt is swallowed and the loop keeps going; onStop asks the loop to end
                // by queuing the empty marker.
                return true;
            }
        }

        @Override
        public void onEnd() {
        }

        @Override
        public boolean onStart() {
            return true;
        }

        @Override
        public void onStop() {
            // Queues a record with null content. When loop takes it, log is non-null but its
            // content is null, so loop returns false. The queue is FIFO, so records queued before
            // the marker are dispatched first.
            if (!this.queue.offer(LogEvent.newEmpty())) {
                LogTagProvider.error(LOGGER_TAG, "offer Logger to BlockingQueue failed!");
            }
        }
    }

    public static void startWriter() {
        if (!writer.isAlive()) {
            writer.start();
        }
    }

    public static LogEvent newEmpty() {
        return new LogEvent();
    }

    public LogEvent() {
        this.content = null;
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        this.tag = DEFAULT_TAG;
        this.level = null;
        this.timestamp = 0L;
        this.threadId = 0L;
        this.threadName = null;
    }

    /**
     * 构造函数
     * @param tag TAG
     * @param level Level
     */
    public LogEvent(String tag, LogLevel5 level) {
        // Leaves timestamp, threadId and threadName at zero or null; newEvent fills them in only
        // for recordable records.
        this.content = null;
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        this.tag = tag;
        this.level = level;
    }

    public static boolean isNullOrContentNull(LogEvent log) {
        return log == null || log.isContentNull();
    }

    public static BaseLogger2 getLogger() {
        BaseLogger2 loggerImpl;
        synchronized (LogEvent.class) {
            loggerImpl = currentLogger;
        }
        return loggerImpl;
    }

    public static boolean isLevelEnabled(String tag, LogLevel5 level) {
        BaseLogger2 loggerImpl = getLogger();
        if (loggerImpl == null) {
            // With no logger installed every level counts as enabled, so records are still built
            // and queued, and they wait until setLogger is called.
            return true;
        }
        // A null tag falls back to DEFAULT_TAG, so isDebugEnabled() checks DEBUG for "ECS".
        if (tag == null) {
            tag = DEFAULT_TAG;
        }
        return loggerImpl.isLoggable(tag, level);
    }

    public static boolean isLoggerEnabled() {
        BaseLogger2 loggerImpl = getLogger();
        return loggerImpl != null && loggerImpl.isEnabled();
    }

    public static void setLoggerEnabled(boolean enable) {
        BaseLogger2 loggerImpl = getLogger();
        if (loggerImpl != null) {
            loggerImpl.setEnabled(enable);
        }
    }

    public static void setLoggerTag(String tag) {
        synchronized (LogEvent.class) {
            requireLogger(currentLogger);
            if (currentLogger != null) {
                currentLogger.setTag(tag);
            }
        }
    }

    public static LogLevel5 getLoggerLevel(String tag, LogLevel5 defaultLevel) {
        BaseLogger2 loggerImpl = getLogger();
        // Throws NullPointerException with a hint when setLogger has not been called.
        requireLogger(loggerImpl);
        if (tag == null) {
            tag = DEFAULT_TAG;
        }
        return loggerImpl.getLevel(tag, defaultLevel);
    }

    public static void setLoggerLevel(LogLevel5 level) {
        BaseLogger2 loggerImpl = getLogger();
        requireLogger(loggerImpl);
        loggerImpl.setLevel(level);
    }

    public static void setLogger(BaseLogger2 logger) {
        synchronized (LogEvent.class) {
            // Starts the writer if it is not alive, then publishes the logger under the same class
            // lock that getLogger reads with.
            startWriter();
            currentLogger = logger;
        }
    }

    public static void setLoggerSize(long maxSize) {
        synchronized (LogEvent.class) {
            requireLogger(currentLogger);
            if (currentLogger != null) {
                currentLogger.setMaxSize(maxSize);
                // Queues an INFO record that begins with a newline. If INFO is not loggable for
                // the default tag, the record has no content and enqueue drops it.
                newInfo().appendNewline().append(emptyText(true)).enqueue();
            }
        }
    }

    public static void requireLogger(BaseLogger2 logger) {
        if (logger == null) {
            throw new NullPointerException("loggerImpl_ is null, should call setLogger() first.");
        }
    }

    public static String emptyText(boolean ignored) {
        return "";
    }

    public static String getLoggerPrefix() {
        BaseLogger2 loggerImpl = getLogger();
        if (loggerImpl == null) {
            return null;
        }
        return loggerImpl.getPrefix();
    }

    public static boolean isDebugEnabled() {
        return isLevelEnabled(null, LogLevel5.DEBUG);
    }

    public static boolean isDebugEnabledFor(String tag) {
        return isLevelEnabled(tag, LogLevel5.DEBUG);
    }

    public static boolean isErrorEnabled() {
        return isLevelEnabled(null, LogLevel5.ERROR);
    }

    public static boolean isErrorEnabledFor(String tag) {
        return isLevelEnabled(tag, LogLevel5.ERROR);
    }

    public static boolean isInfoEnabled() {
        return isLevelEnabled(null, LogLevel5.INFO);
    }

    public static boolean isInfoEnabledFor(String tag) {
        return isLevelEnabled(tag, LogLevel5.INFO);
    }

    public static boolean isOutEnabled() {
        return isLevelEnabled(null, LogLevel5.OUT);
    }

    public static boolean isOutEnabledFor(String tag) {
        return isLevelEnabled(tag, LogLevel5.OUT);
    }

    public static boolean isVerboseEnabled() {
        return isLevelEnabled(null, LogLevel5.VERBOSE);
    }

    public static boolean isVerboseEnabledFor(String tag) {
        return isLevelEnabled(tag, LogLevel5.VERBOSE);
    }

    public static boolean isWarnEnabled() {
        return isLevelEnabled(null, LogLevel5.WARN);
    }

    public static boolean isWarnEnabledFor(String tag) {
        return isLevelEnabled(tag, LogLevel5.WARN);
    }

    /**
     * A null throwable gives an empty string; otherwise the full printed trace is captured through
     * a StringWriter.
     */
    public static String stackTraceToString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        tr.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    public CodeBuilder appendHeader(CodeBuilder builder) {
        SimpleDateFormat simpleDateFormat = this.dateFormat;
        // DateFormat.format(Object) accepts a Number as epoch milliseconds, so the boxed timestamp
        // formats directly. The header then reads as the time followed by [ECS][INFO] for a
        // default-tag INFO record.
        builder.append(simpleDateFormat.format(Long.valueOf(this.timestamp)));
        Character open = '[';
        Character close = ']';
        builder.append(open).append(this.tag).append(close);
        builder.append(open).append(this.level).append(close);
        return builder;
    }

    public String formatHeader() {
        CodeBuilder builder = CodeBuilder.create();
        appendHeader(builder);
        return builder.build();
    }

    public boolean isContentNull() {
        return this.content == null;
    }

    public final boolean isRecordable() {
        return isLevelEnabled(this.tag, this.level);
    }

    public LogEvent appendNewline() {
        return append('\n');
    }

    public <T> LogEvent append(T t) {
        // Filtered records ignore appends, so callers can chain calls without checking
        // isRecordable first.
        if (!isContentNull()) {
            return appendRaw(t);
        }
        return this;
    }

    public LogEvent appendThrowable(Throwable tr) {
        if (!isContentNull()) {
            // Puts the trace on its own line after the message; a null throwable adds only the
            // newline.
            appendRaw('\n').appendRaw(stackTraceToString(tr));
        }
        return this;
    }

    /**
     * Needs non-null content; append and appendThrowable check that before calling it.
     */
    public final <T> LogEvent appendRaw(T t) {
        this.content.append(t);
        return this;
    }

    /**
     * Runs on the writer thread. If getLogger returns null at this point, the record is dropped.
     */
    public void dispatch() {
        BaseLogger2 loggerImpl = getLogger();
        if (loggerImpl != null) {
            loggerImpl.write(this);
        }
    }

    public CodeBuilder formatDetails(CodeBuilder builder) {
        String loggerPrefix = getLoggerPrefix();
        // A null or empty prefix is left out entirely.
        if (loggerPrefix != null && loggerPrefix.length() > 0) {
            builder.append('[').append(loggerPrefix).append(']');
        }
        builder.append(this.threadName).append('{').append(this.threadId).append('}');
        LogLevel5 logLevel = this.level;
        // Only ASSERT, ERROR and WARN repeat the level inline, giving, for example, main{1} <<<
        // ERROR >>> followed by the message.
        if (logLevel == LogLevel5.ASSERT || logLevel == LogLevel5.ERROR || logLevel == LogLevel5.WARN) {
            builder.append(" <<< ").append(this.level).append(" >>>");
        }
        // Calls toString on content, so this needs a record whose content is non-null.
        builder.append(' ').append(this.content.toString());
        return builder;
    }

    public String toDetailString() {
        CodeBuilder builder = CodeBuilder.create();
        formatDetails(builder);
        return builder.build();
    }

    @Override
    public String toString() {
        CodeBuilder builder = CodeBuilder.create();
        appendHeader(builder);
        formatDetails(builder);
        return builder.build();
    }

    public void enqueue() {
        // Filtered records and the empty marker never reach the queue through this path.
        if (this.content != null) {
            writer.enqueue(this);
        }
    }

    public <T> void appendAndEnqueue(T t) {
        append(t);
        enqueue();
    }

    public static LogEvent newEvent(String tag, LogLevel5 level) {
        if (tag == null) {
            tag = DEFAULT_TAG;
        }
        LogEvent event = new LogEvent(tag, level);
        // If DEBUG is off for the tag, newDebug returns a record with null content. Every later
        // append and enqueue on that record skips it.
        if (event.isRecordable()) {
            event.timestamp = System.currentTimeMillis();
            Thread t = Thread.currentThread();
            event.threadId = t.getId();
            event.threadName = t.getName();
            event.content = new StringBuilder(32);
        }
        return event;
    }

    public static LogEvent create() {
        return newEvent(null, LogLevel5.OUT);
    }

    public static <T> LogEvent create(T t) {
        return newEvent(null, LogLevel5.OUT).append(t);
    }

    public static LogEvent newError() {
        return newError(null);
    }

    public static LogEvent newError(String tag) {
        return newEvent(tag, LogLevel5.ERROR);
    }

    public static void error(String message) {
        error(null, message);
    }

    public static void error(String tag, String message) {
        // The level is checked here before building the record, and newEvent checks it again. The
        // record gets content only if the second check also passes.
        if (isErrorEnabledFor(tag)) {
            newError(tag).append(message).enqueue();
        }
    }

    public static LogEvent newOut() {
        return newOut(null);
    }

    public static LogEvent newOut(String tag) {
        return newEvent(tag, LogLevel5.OUT);
    }

    public static void out(String message) {
        outWithTag(null, message);
    }

    public static void outWithTag(String tag, String message) {
        if (isOutEnabledFor(tag)) {
            newOut(tag).append(message).enqueue();
        }
    }

    public static LogEvent newInfo() {
        return newInfo(null);
    }

    public static LogEvent newInfo(String tag) {
        return newEvent(tag, LogLevel5.INFO);
    }

    public static void info(String message) {
        infoWithTag(null, message);
    }

    public static void infoWithTag(String tag, String message) {
        if (isInfoEnabledFor(tag)) {
            newInfo(tag).append(message).enqueue();
        }
    }

    public static LogEvent newWarn() {
        return newWarn(null);
    }

    public static LogEvent newWarn(String tag) {
        return newEvent(tag, LogLevel5.WARN);
    }

    public static void warn(String message) {
        warnWithTag(null, message);
    }

    public static void warnWithTag(String tag, String message) {
        if (isWarnEnabledFor(tag)) {
            newWarn(tag).append(message).enqueue();
        }
    }

    public static LogEvent newDebug() {
        return newDebug(null);
    }

    public static LogEvent newDebug(String tag) {
        return newEvent(tag, LogLevel5.DEBUG);
    }

    public static void debug(String message) {
        debugWithTag(null, message);
    }

    public static void debugWithTag(String tag, String message) {
        if (isDebugEnabledFor(tag)) {
            newDebug(tag).append(message).enqueue();
        }
    }

    public static LogEvent newVerbose() {
        return newVerbose(null);
    }

    public static LogEvent newVerbose(String tag) {
        return newEvent(tag, LogLevel5.VERBOSE);
    }

    public static void verbose(String message) {
        verboseWithTag(null, message);
    }

    public static void verboseWithTag(String tag, String message) {
        if (isVerboseEnabledFor(tag)) {
            newVerbose(tag).append(message).enqueue();
        }
    }
}
