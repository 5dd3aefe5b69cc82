/*
 * Immutable logging settings, assembled through the nested Builder. A Builder starts with each
 * field at its DEFAULT_ constant, with logging on, beta off and stack tracing off. Each setter
 * overwrites one field and returns the builder, and build copies all eleven values into a new
 * LogConfigs whose fields are final. The getters then return those values unchanged, and toString
 * renders a multi-line summary.
 */
package com.huawei.fastapp.log.api;

import android.util.Log;

import androidx.annotation.NonNull;

/**
 * 日志配置项
 */
public class LogConfigs {
    /** 默认的日志TAG 若不指定 */
    public static final String DEFAULT_LOG_TAG = "FastAPP";

    /** 日志文件最大个数 */
    public static final int DEFAULT_MAX_LOG_FILE_COUNT = 2;

    /** 默认日志保存目录 */
    public static final String DEFAULT_LOG_DIR = "fastappEngineLog";

    /** 默认最大的日志长度 1M */
    public static final long DEFAULT_MAX_LOG_FILE_LENGTH = 1024 * 1024;

    /** 默认的Trace堆栈的层级 */
    public static final int DEFAULT_TRACE_STACK_DEPTH = 7;

    /** 默认的TRACE具体的显示调用堆栈最小类型 */
    public static final int DEFAULT_TRACE_STACK_MIN_LEVEL = Log.ERROR;

    /** 默认的日志Cache内存的最大个数 */
    public static final int DEFAULT_MAX_LOG_CACHE = 50;

    /** 默认异步写文件延时时长 */
    public static final int DEFAULT_FILE_WRITE_DELAY = 1000;

    /** 换行符 */
    private static final String NEWLINE_CHAR = System.lineSeparator();

    /** 是否启用日志开关 */
    private final boolean logPrintFlag;

    /** 是否Beta版本 */
    private final boolean isBetaVersion;

    /** 是否需要跟踪堆栈 */
    private final boolean traceStack;

    /** 追踪堆栈最小的日志级别 */
    private final int traceStackMinLevel;

    /** 追踪堆栈的层级 */
    private final int traceStackDepth;

    /** 日志Tag */
    private final String logTag;

    /** 日志缓存大小 */
    private final int maxLogCache;

    /** 日志存储目录 */
    private final String logDir;

    /** 日志文件最大个数 */
    private final int maxLogFileCount;

    /** 日志文件最大长度 */
    private final long maxLogFileLength;

    /** 异步写文件延时时长 */
    private final int fileWriteDelay;

    public int getFileWriteDelay() {
        return fileWriteDelay;
    }

    public String getLogDir() {
        return logDir;
    }

    public boolean getLogPrintFlag() {
        return logPrintFlag;
    }

    public String getLogTag() {
        return logTag;
    }

    public int getMaxLogCache() {
        return maxLogCache;
    }

    public int getMaxLogFileCount() {
        return maxLogFileCount;
    }

    public long getMaxLogFileLength() {
        return maxLogFileLength;
    }

    public int getTraceStackDepth() {
        return traceStackDepth;
    }

    public int getTraceStackMinLevel() {
        return traceStackMinLevel;
    }

    public boolean isBetaVersion() {
        return isBetaVersion;
    }

    public boolean isTraceStack() {
        return traceStack;
    }

    /**
     * Lists eight of the eleven settings: traceStackDepth, logDir and fileWriteDelay are not
     * printed, and maxLogCache appears under the label logCacheMax.
     */
    @Override
    @NonNull
    public String toString() {
        // The text begins with a line separator, so the banner starts on a fresh line when
        // appended after other output.
        return NEWLINE_CHAR
                + "===============[LogConfigs]==================" + NEWLINE_CHAR
                + ",logPrintFlag:" + logPrintFlag + NEWLINE_CHAR
                + "isBetaVersion:" + isBetaVersion + NEWLINE_CHAR
                + "traceStack:" + traceStack + NEWLINE_CHAR
                + "traceStackMinLevel:" + traceStackMinLevel + NEWLINE_CHAR
                + "logTag:" + logTag + NEWLINE_CHAR
                + "logCacheMax:" + maxLogCache + NEWLINE_CHAR
                + "maxLogFileCount:" + maxLogFileCount + NEWLINE_CHAR
                + "maxLogFileLength:" + maxLogFileLength + NEWLINE_CHAR
                + "=============================================";
    }

    /**
     * Reachable only through Builder.build. Each field is copied by value, so changing the builder
     * afterwards does not alter an already built LogConfigs.
     */
    private LogConfigs(Builder builder) {
        this.logPrintFlag = builder.logPrintFlag;
        this.isBetaVersion = builder.isBetaVersion;
        this.traceStack = builder.traceStack;
        this.traceStackMinLevel = builder.traceStackMinLevel;
        this.traceStackDepth = builder.traceStackDepth;
        this.logTag = builder.logTag;
        this.maxLogCache = builder.maxLogCache;
        this.logDir = builder.logDir;
        this.maxLogFileCount = builder.maxLogFileCount;
        this.maxLogFileLength = builder.maxLogFileLength;
        this.fileWriteDelay = builder.fileWriteDelay;
    }

    /**
     * 日志配置建造者
     */
    public static final class Builder {
        /**
         * Logging is on by default; setLogPrintFlag(false) turns it off.
         */
        private boolean logPrintFlag = true;

        private boolean isBetaVersion = false;

        /**
         * Stack tracing starts off; the minimum level and depth below hold its defaults until they
         * are set.
         */
        private boolean traceStack = false;

        private int traceStackMinLevel = DEFAULT_TRACE_STACK_MIN_LEVEL;

        private int traceStackDepth = DEFAULT_TRACE_STACK_DEPTH;

        private String logTag = DEFAULT_LOG_TAG;

        private int maxLogCache = DEFAULT_MAX_LOG_CACHE;

        private String logDir = DEFAULT_LOG_DIR;

        private int maxLogFileCount = DEFAULT_MAX_LOG_FILE_COUNT;

        /**
         * Defaults to 1024 * 1024 = 1,048,576, the 1M noted on the constant.
         */
        private long maxLogFileLength = DEFAULT_MAX_LOG_FILE_LENGTH;

        private int fileWriteDelay = DEFAULT_FILE_WRITE_DELAY;

        /**
         * Values are passed through unchecked, so zero or negative counts, lengths or delays reach
         * LogConfigs exactly as set. build may be called repeatedly, and each call returns a new
         * instance.
         */
        public LogConfigs build() {
            return new LogConfigs(this);
        }

        /**
         * Each setter stores its argument and returns this builder, allowing chains such as new
         * Builder().setLogTag(tag).setTraceStack(true).build().
         */
        public Builder setBetaVersion(boolean beta) {
            isBetaVersion = beta;
            return this;
        }

        public Builder setFileWriteDelay(int fileWriteDelay) {
            this.fileWriteDelay = fileWriteDelay;
            return this;
        }

        /**
         * Sets the value that getMaxLogCache later returns.
         */
        public Builder setLogCacheMax(int max) {
            maxLogCache = max;
            return this;
        }

        public Builder setLogDir(@NonNull String logDirPath) {
            logDir = logDirPath;
            return this;
        }

        public Builder setLogPrintFlag(boolean flag) {
            logPrintFlag = flag;
            return this;
        }

        public Builder setLogTag(@NonNull String tag) {
            logTag = tag;
            return this;
        }

        public Builder setMaxLogFileCount(int max) {
            maxLogFileCount = max;
            return this;
        }

        /**
         * The int argument is widened into the long field, so this setter can set at most
         * Integer.MAX_VALUE (2,147,483,647).
         */
        public Builder setMaxLogFileLength(int max) {
            maxLogFileLength = max;
            return this;
        }

        public Builder setTraceStack(boolean flag) {
            traceStack = flag;
            return this;
        }

        public Builder setTraceStackDepth(int traceStackDepth) {
            this.traceStackDepth = traceStackDepth;
            return this;
        }

        /**
         * Levels use android.util.Log constants; the default is Log.ERROR, which equals 6.
         */
        public Builder setTraceStackMinLevel(int minLevel) {
            traceStackMinLevel = minLevel;
            return this;
        }
    }
}
