/*
 * Builds one log record at a time and hands finished records to a single background LogThread,
 * which writes them through the static LoggerBase implementation. A record is created by begin or
 * a level helper, filled with p and nl, and submitted with end. The time, thread id, thread name
 * and buffer are set only if the tag and level are loggable when the record is created. The thread
 * polls its queue and calls println, which passes the record to LoggerBase.write. head and body
 * format the timestamp, tag, level, pid, thread and text. setLogFile, setMaxLogFileSize and both
 * setLogLevel overloads throw NullPointerException until setLogger has been called.
 */
package com.huawei.qgbase.log.log;

import com.huawei.qgbase.log.base.StringOutStream;
import com.huawei.qgbase.log.util.SimpleThread;
import com.huawei.qgbase.log.wrapper.LogWrapper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 输出日志 <br/>
 * 使用Builder模式循序输出日志信息，并用 end() 将日志提交到输出线程.
 */
public class Logger {
    public static final String DEFAULT_TAG = "ECS"; // 默认的日志标签

    private static final String TAG = "Logger";

    String tag = DEFAULT_TAG;
    LogLevel level = null;
    long time = 0;
    long threadId = 0;
    String threadName = null;
    /**
     * These fields keep their defaults when the level was not loggable at begin, and a null buffer
     * is what marks a record as empty.
     */
    StringBuilder buffer = null;

    private static LoggerBase loggerImpl;
    /**
     * Each record has its own formatter, so head never shares a SimpleDateFormat instance between
     * records, which matters because SimpleDateFormat is not thread-safe.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    /**
     * open replaces this with a new thread once the earlier one has finished, and end reads it
     * without taking the class lock.
     */
    private static volatile LogThread thread = new LogThread();

    private Logger() {
    }

    private Logger(String tag, LogLevel level) {
        this.tag = tag;
        this.level = level;
    }

    /**
     * Appends with no null check on buffer; the public p methods call it only after isLoggable
     * passes.
     */
    private <T> Logger pr(T v) {
        buffer.append(v);
        return this;
    }

    /**
     * 输出内容
     * @param v 内容
     */
    public <T> Logger p(T v) {
        if(isLoggable()) {
            pr(v);
        }
        return this;
    }

    /**
     * 换行
     */
    public Logger nl() {
        return p(Character.valueOf('\n'));
    }

    /**
     * 输出异常信息
     * @param throwable 异常
     */
    public Logger p(Throwable throwable) {
        if(isLoggable()) {
            // The throwable is logged with its class, message and stack frames. A
            // null throwable adds just the newline.
            pr('\n').pr(getStackTraceString(throwable));
        }
        return this;
    }

    /**
     * 结束日志，并提交到日志输出线程
     */
    public void end() {
        // A record begun at a level that was not loggable has no buffer and is dropped here
        // instead of queued. This includes empty() records, which the thread reads as its stop
        // marker.
        if(buffer == null)
            return;
        thread.add(this);
    }

    /**
     * 结束输出日志，并设置一条内容
     * @param v 内容
     */
    public <T> void end(T v) {
        p(v); // ignore return value
        end();
    }

    @Override
    public String toString() {
        StringOutStream stream = StringOutStream.begin();
        head(stream);
        body(stream);
        return stream.end();
    }

    public static String getPid() {
        LoggerBase logger = getLogger();
        if(logger == null) {
            return null;
        }
        return logger.getPid();
    }

    public String head() {
        StringOutStream stream = StringOutStream.begin();
        head(stream);
        return stream.end();
    }

    public StringOutStream head(StringOutStream stream) {
        // Writes the formatted timestamp and then the tag and level in brackets, for example
        // "[ECS][ERROR]".
        stream.p(this.dateFormat.format(Long.valueOf(time)))
                .p('[').p(this.tag).p(']')
                .p('[').p(this.level).p(']');
        return stream;
    }

    public String body() {
        StringOutStream stream = StringOutStream.begin();
        body(stream);
        return stream.end();
    }

    public StringOutStream body(StringOutStream stream) {
        // The pid segment is added only when an implementation is installed and it returns a
        // non-empty pid.
        String pid = getPid();
        if(pid != null && pid.length() > 0) {
            stream.p('[').p(pid).p(']');
        }

        stream.p(threadName).p('{').p(threadId).p('}');

        // Only WARN, ERROR and ASSERT records get a marker such as " <<< ERROR >>>" ahead of the
        // text.
        if(level == LogLevel.ASSERT || level == LogLevel.ERROR || level == LogLevel.WARN) {
            stream.p(" <<< ").p(level).p(" >>>");
        }

        // A record with a null buffer throws NullPointerException here, so only records created at
        // a loggable level can be formatted.
        stream.p(' ').p(buffer.toString());

        return stream;
    }

    /**
     * 将日志写入日志实现类
     */
    public void println() {
        // Runs on the log thread; if no implementation is set at that moment, the record is
        // discarded.
        LoggerBase logger = getLogger();
        if(logger != null) {
            logger.write(this);
        }
    }

    // 获取真正的LoggerBase实现（须调用setLogger()指定LoggerBase才有输出）
    public static synchronized LoggerBase getLogger() {
        return loggerImpl;
    }

    /**
     * 设置日志实现类
     * @param log 日志实现类（须继承LoggerBase）
     */
    public static synchronized void setLogger(LoggerBase log) {
        // open runs before the implementation is stored, so the output thread is already started
        // or restarted when the new logger is published.
        open();
        loggerImpl = log;
    }

    /**
     * 启动日志输出线程
     */
    public static synchronized void open() {
        if(thread.isAlive()) {
            return;
        }
        // A Thread can be started only once. A thread that has already finished throws
        // IllegalThreadStateException here and is replaced by a fresh one, while a thread never
        // started is simply started.
        try {
            thread.start();
        } catch(IllegalThreadStateException e) {
            // The previous thread has finished; a new one replaces it.
            thread = new LogThread();
            thread.start();
        }
    }

    private static void checkLogger(LoggerBase log) {
        if(log == null) {
            throw new NullPointerException("loggerImpl_ is null, should call setLogger() first.");
        }
    }

    /**
     * 设置日志文件名
     * @param logFile 日志文件名
     */
    public static synchronized void setLogFile(String logFile) {
        // Throws NullPointerException when setLogger has not been called.
        checkLogger(loggerImpl);
        if(loggerImpl != null) {
            loggerImpl.setLogFile(logFile);
        }
    }

    public static synchronized void setMaxLogFileSize(long maxBytes) {
        checkLogger(loggerImpl);
        if(loggerImpl != null) {
            loggerImpl.setMaxLogFileSize(maxBytes);
            beginInfo().nl().p(copyright(true)).end();
        }
    }

    public static LogLevel setLogLevel(String tag, LogLevel level) {
        LoggerBase logger = getLogger();
        checkLogger(logger);
        // A null tag is stored under DEFAULT_TAG, and the method returns whatever
        // LoggerBase.setLogLevel returns.
        return logger.setLogLevel(tag==null ? DEFAULT_TAG : tag, level);
    }

    public static void setLogLevel(LogLevel level) {
        LoggerBase logger = getLogger();
        checkLogger(logger);
        logger.setLogLevel(level);
    }

    // 是否isDebug模式
    public static boolean isDebug() {
        LoggerBase logger = getLogger();
        // Reports false, instead of throwing, when no implementation is installed.
        return logger != null && logger.isDebug();
    }

    public static void setDebug(boolean isDebug) {
        LoggerBase logger = getLogger();
        if(logger != null) {
            logger.setDebug(isDebug);
        }
    }

    public static class LogThread extends SimpleThread {
        /**
         * Created without a capacity, so it holds up to Integer.MAX_VALUE records and offer fails
         * only beyond that.
         */
        private BlockingQueue<Logger> records = new LinkedBlockingQueue<Logger>();

        public LogThread() {
            super("logger");
        }

        public void add(Logger logger) {
            if(!records.offer(logger)) {
                LogWrapper.e(TAG, "offer Logger to BlockingQueue failed!");
            }
        }

        @Override
        public boolean onBirth() {
            return true;
        }

        @Override
        public boolean onLoop() {
            try {
                if(Logger.getLogger() != null) {
                    // Waits at most 3 seconds for a record. While no implementation is set, the
                    // thread sleeps one second instead and leaves queued records in place for
                    // later.
                    Logger logger = records.poll(3, TimeUnit.SECONDS);
                    // A record with a buffer is written. An empty() record, as queued by onStop,
                    // makes onLoop return false, while the null from a timed-out poll just returns
                    // true and the loop goes on.
                    if(!Logger.isEmpty(logger)) {
                        logger.println();
                    } else if(logger != null) {
                        return false;
                    }
                } else {
                    Thread.sleep(1000);
                }
            }
            catch(InterruptedException e) {
            }

            return true;
        }

        @Override
        public void onDeath() {
            // do nothing
        }

        @Override
        public void onStop() {
            // Queues an empty record so that the poll in onLoop receives it and onLoop returns
            // false.
            if(!records.offer(Logger.empty())) {
                LogWrapper.e(TAG, "offer Logger to BlockingQueue failed!");
            }
        }
    }

    public static String copyright(boolean prefixNl) {
        return "";
    }

    /**
     * Returns "" for null; otherwise returns the same text printStackTrace prints, including any
     * causes.
     */
    public static String getStackTraceString(Throwable t) {
        if(t == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * True for records from empty() and for records begun at a level that was not loggable, since
     * neither has a buffer.
     */
    public boolean isEmpty() {
        return buffer == null;
    }

    public static boolean isEmpty(Logger logger) {
        return logger == null || logger.isEmpty();
    }

    /**
     * 以OUT级别开始一条日志
     */
    public static Logger begin() {
        return begin(null, LogLevel.OUT);
    }

    /**
     * 以DEBUG级别开始一条日志
     */
    public static Logger beginDebug() {
        return begin(null, LogLevel.DEBUG);
    }

    /**
     * 以DEBUG级别开始一条日志
     * @param tag 标签
     */
    public static Logger beginDebug(String tag) {
        return begin(tag, LogLevel.DEBUG);
    }

    /**
     * 以DEBUG级别输出一条日志
     * @param msg 消息
     */
    public static void debug(String msg) {
        if(isDebugLoggable()) {
            // The level is checked here so no record is built when it is not loggable, and begin
            // checks it again before allocating the buffer.
            Logger.begin(DEFAULT_TAG, LogLevel.DEBUG).p(msg).end();
        }
    }

    /**
     * 以DEBUG级别输出一条日志
     * @param tag 标签
     * @param msg 消息
     */
    public static void debug(String tag, String msg) {
        if(isDebugLoggable(tag)) {
            Logger.begin(tag, LogLevel.DEBUG).p(msg).end();
        }
    }

    /**
     * 是否允许以DEBUG级别输出一条日志
     * @return 是否允许
     */
    public static boolean isDebugLoggable() {
        return isDebugLoggable(DEFAULT_TAG);
    }

    /**
     * 是否允许以DEBUG级别输出一条日志
     * @param tag 标签
     * @return 是否允许
     */
    public static boolean isDebugLoggable(String tag) {
        return isLoggable(tag, LogLevel.DEBUG);
    }

    /**
     * 以ERROR级别开始一条日志
     */
    public static Logger beginError() {
        return begin(null, LogLevel.ERROR);
    }

    /**
     * 以ERROR级别开始一条日志
     */
    public static Logger beginError(String tag) {
        return begin(tag, LogLevel.ERROR);
    }

    /**
     * 以ERROR级别输出一条日志
     * @param msg 消息
     */
    public static void error(String msg) {
        if(isErrorLoggable()) {
            Logger.begin(DEFAULT_TAG, LogLevel.ERROR).p(msg).end();
        }
    }

    /**
     * 以ERROR级别输出一条日志
     * @param tag 标签
     * @param msg 消息
     */
    public static void error(String tag, String msg) {
        if(isErrorLoggable(tag)) {
            Logger.begin(tag, LogLevel.ERROR).p(msg).end();
        }
    }

    /**
     * 是否允许以ERROR级别输出一条日志
     * @return 是否允许
     */
    public static boolean isErrorLoggable() {
        return isErrorLoggable(DEFAULT_TAG);
    }

    /**
     * 是否允许以ERROR级别输出一条日志
     * @param tag 标签
     * @return 是否允许
     */
    public static boolean isErrorLoggable(String tag) {
        return isLoggable(tag, LogLevel.ERROR);
    }

    /**
     * 以INFO级别开始一条日志
     */
    public static Logger beginInfo() {
        return begin(null, LogLevel.INFO);
    }

    /**
     * 以INFO级别开始一条日志
     * @param tag 标签
     */
    public static Logger beginInfo(String tag) {
        return begin(tag, LogLevel.INFO);
    }

    /**
     * 以INFO级别输出一条日志
     * @param msg 消息
     */
    public static void info(String msg) {
        if(isInfoLoggable()) {
            Logger.begin(DEFAULT_TAG, LogLevel.INFO).p(msg).end();
        }
    }

    /**
     * 以INFO级别输出一条日志
     * @param tag 标签
     * @param msg 消息
     */
    public static void info(String tag, String msg) {
        if(isInfoLoggable(tag)) {
            Logger.begin(tag, LogLevel.INFO).p(msg).end();
        }
    }

    /**
     * 是否允许以INFO级别输出一条日志
     * @return 是否允许
     */
    public static boolean isInfoLoggable() {
        return isInfoLoggable(DEFAULT_TAG);
    }

    /**
     * 是否允许以INFO级别输出一条日志
     * @param tag 标签
     * @return 是否允许
     */
    public static boolean isInfoLoggable(String tag) {
        return isLoggable(tag, LogLevel.INFO);
    }

    /**
     * 以OUT级别开始一条日志
     */
    public static Logger beginOut() {
        return begin(null, LogLevel.OUT);
    }

    /**
     * 以OUT级别开始一条日志
     * @param tag 标签
     */
    public static Logger beginOut(String tag) {
        return begin(tag, LogLevel.OUT);
    }

    /**
     * 以OUT级别输出一条日志
     * @param msg 消息
     */
    public static void out(String msg) {
        if(isOutLoggable()) {
            Logger.begin(DEFAULT_TAG, LogLevel.OUT).p(msg).end();
        }
    }

    /**
     * 以OUT级别输出一条日志
     * @param tag 标签
     * @param msg 消息
     */
    public static void out(String tag, String msg) {
        if(isOutLoggable(tag)) {
            Logger.begin(tag, LogLevel.OUT).p(msg).end();
        }
    }

    /**
     * 是否允许以OUT级别输出一条日志
     * @return 是否允许
     */
    public static boolean isOutLoggable() {
        return isOutLoggable(DEFAULT_TAG);
    }

    /**
     * 是否允许以OUT级别输出一条日志
     * @param tag 标签
     * @return 是否允许
     */
    public static boolean isOutLoggable(String tag) {
        return isLoggable(tag, LogLevel.OUT);
    }

    /**
     * 以VERBOSE级别开始一条日志
     */
    public static Logger beginVerbose() {
        return begin(null, LogLevel.VERBOSE);
    }

    /**
     * 以VERBOSE级别开始一条日志
     * @param tag 标签
     */
    public static Logger beginVerbose(String tag) {
        return begin(tag, LogLevel.VERBOSE);
    }

    /**
     * 以VERBOSE级别输出一条日志
     * @param msg 消息
     */
    public static void verbose(String msg) {
        if(isVerboseLoggable()) {
            Logger.begin(DEFAULT_TAG, LogLevel.VERBOSE).p(msg).end();
        }
    }

    /**
     * 以VERBOSE级别输出一条日志
     * @param tag 标签
     * @param msg 消息
     */
    public static void verbose(String tag, String msg) {
        if(isVerboseLoggable(tag)) {
            Logger.begin(tag, LogLevel.VERBOSE).p(msg).end();
        }
    }

    /**
     * 是否允许以VERBOSE级别输出一条日志
     * @return 是否允许
     */
    public static boolean isVerboseLoggable() {
        return isVerboseLoggable(DEFAULT_TAG);
    }

    /**
     * 是否允许以VERBOSE级别输出一条日志
     * @param tag 标签
     * @return 是否允许
     */
    public static boolean isVerboseLoggable(String tag) {
        return isLoggable(tag, LogLevel.VERBOSE);
    }

    /**
     * 以WARN级别开始一条日志
     */
    public static Logger beginWarn() {
        return begin(null, LogLevel.WARN);
    }

    /**
     * 以WARN级别开始一条日志
     * @param tag 标签
     */
    public static Logger beginWarn(String tag) {
        return begin(tag, LogLevel.WARN);
    }

    /**
     * 以WARN级别输出一条日志
     * @param msg 消息
     */
    public static void warn(String msg) {
        if(isWarnLoggable()) {
            Logger.begin(DEFAULT_TAG, LogLevel.WARN).p(msg).end();
        }
    }

    /**
     * 以WARN级别输出一条日志
     * @param tag 标签
     * @param msg 消息
     */
    public static void warn(String tag, String msg) {
        if(isWarnLoggable(tag)) {
            Logger.begin(tag, LogLevel.WARN).p(msg).end();
        }
    }

    /**
     * 是否允许以WARN级别输出一条日志
     * @return 是否允许
     */
    public static boolean isWarnLoggable() {
        return isWarnLoggable(DEFAULT_TAG);
    }

    /**
     * 是否允许以WARN级别输出一条日志
     * @param tag 标签
     * @return 是否允许
     */
    public static boolean isWarnLoggable(String tag) {
        return isLoggable(tag, LogLevel.WARN);
    }

    /**
     * Record with a null buffer, used by LogThread.onStop as the queue marker that ends the loop.
     */
    public static Logger empty() {
        return new Logger();
    }

    private boolean isLoggable() {
        return isLoggable(tag, level);
    }

    public static boolean isLoggable(String tag, LogLevel level) {
        LoggerBase logger = getLogger();
        // With no implementation installed, every tag and level counts as loggable. Records begun
        // before setLogger therefore still get a buffer and wait in the queue until the thread
        // sees an implementation.
        if(logger == null) {
            return true;
        }
        return logger.isLoggable(tag == null ? DEFAULT_TAG : tag, level);
    }

    /**
     * 以某标签、某日志级别开始一条日志
     * @param tag 标签
     * @param level 日志级别
     */
    public static Logger begin(String tag, LogLevel level) {
        // Time and thread details are captured here on the calling thread, so they describe the
        // caller rather than the log thread. The buffer starts at 32 characters and grows as
        // needed.
        String dftTag = tag==null ? DEFAULT_TAG : tag;
        Logger ret = new Logger(dftTag, level);
        if(ret.isLoggable()) {
            ret.time = System.currentTimeMillis();
            Thread thread = Thread.currentThread();
            ret.threadId = thread.getId();
            ret.threadName = thread.getName();
            ret.buffer = new StringBuilder(32);
        }

        return ret;
    }

    public static <T> Logger begin(T v) {
        // An OUT-level record under DEFAULT_TAG with one value already appended; it is queued only
        // when end is called.
        return begin(null, LogLevel.OUT).p(v);
    }
}
