/*
 * Holds the logging settings read by the logger and its output nodes: level, trace and
 * line-building switches, the node list, and file directory, prefix, size and count. Values are
 * set only through the nested builder, whose setters silently ignore out-of-range input and keep
 * the defaults. build returns the builder's own instance rather than a copy, so later setter calls
 * on that builder still change it.
 */
package com.huawei.appgallery.log.impl;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.appgallery.log.LogNode;
import com.huawei.appgallery.log.LogParam;

import java.util.ArrayList;
import java.util.List;

public class LogParamImpl extends LogParam {
    /**
     * 日志要输出级别。
     */
    private int mLevel = Log.INFO;
    /**
     * 是否跟踪堆栈。
     */
    private boolean mIsTraceStack = false;
    /**
     * 是否构建日志的行数据。在进行日志输出节点的定制开发时，是否需要行数据。
     */
    private boolean mIsBuildLogLine = true;
    /**
     * 当前有哪些日志输出节点。
     */
    private List<LogNode> mLogNodeList = new ArrayList<LogNode>();
    /**
     * 日志要要输出到的目录。
     */
    private String mLogDir = "/FilesDir/Log";
    /**
     * 日志文件的前缀。
     */
    private String mFilePrefix = "Log";
    /**
     * 日志文件的最大字节数。
     */
    private int mFileSize = 2 * 1024 * 1024;
    /**
     * 最多保留几个日志文件。
     */
    private int mFileCount = 10;

    public LogParamImpl() {

    }

    /**
     * The node list is shown only by its size and the line-building flag is left out; no newline
     * follows the opening brace, so the first entry sits on the header line.
     */
    public String dump() {
        String paramDump = "LogParam: {"
                + "  Level: " + mLevel + "\n"
                + "  IsTraceStack: " + mIsTraceStack + "\n" // 是否跟踪堆栈
                + "  LogNodeList(Size): " + mLogNodeList.size() + "\n" // 当前有哪些日志输出节点
                + "  LogDir: " + mLogDir + "\n" // 日志要要输出到的目录
                + "  FilePrefix: " + mFilePrefix + "\n" // 日志文件的前缀
                + "  FileSize: " + mFileSize + "\n" // 日志文件的最大字节数
                + "  FileCount: " + mFileCount + "\n" // 最多保留几个日志文件
                + "}";

        return paramDump;
    }

    public int getFileCount() {
        return this.mFileCount;
    }

    public String getFilePrefix() {
        return this.mFilePrefix;
    }

    public int getFileSize() {
        return this.mFileSize;
    }

    public int getLevel() {
        return this.mLevel;
    }

    public String getLogDir() {
        return this.mLogDir;
    }

    /**
     * Returns the live list, so changes by a caller alter these parameters; the logger copies the
     * entries at init.
     */
    public List<LogNode> getLogNodeList() {
        return this.mLogNodeList;
    }

    public boolean isBuildLogLine() {
        return this.mIsBuildLogLine;
    }

    public boolean isTraceStack() {
        return this.mIsTraceStack;
    }

    /**
     * 日志参数的构建者类。
     */
    public final static class BuilderImpl extends Builder {

        private LogParamImpl mLogParamImpl;

        public BuilderImpl() {
            this.mLogParamImpl = new LogParamImpl();
        }

        @Override
        public Builder addLogNode(LogNode node) {
            // Nodes keep the order in which they are added, and that order becomes the delivery
            // order; duplicates and nulls are not filtered.
            this.mLogParamImpl.mLogNodeList.add(node);
            return this;
        }

        @Override
        public Builder setBuildLogLine(boolean isBuildLogLine) {
            this.mLogParamImpl.mIsBuildLogLine = isBuildLogLine;
            return this;
        }

        @Override
        public Builder setFileCount(int fileCount) {
            // Accepts 1 to 49; e.g. 0 or 50 keeps the default of 10.
            if (fileCount > 0 && fileCount < 50) { // 少于50个文件
                this.mLogParamImpl.mFileCount = fileCount;
            }
            return this;
        }

        @Override
        public Builder setFilePrefix(String filePrefix) {
            // The emptiness check also covers null before matches runs; e.g. "app_log" is
            // accepted, while "app-log" or a 40-character name keeps "Log".
            if (!TextUtils.isEmpty(filePrefix) && filePrefix.matches("[a-zA-Z0-9_]{1,32}")) {
                // 只接受非空且仅由下列字符组成的前缀
                this.mLogParamImpl.mFilePrefix = filePrefix;
            }
            return this;
        }

        @Override
        public Builder setFileSize(int fileSize) {
            // Accepts 1 byte up to one byte under 10 MiB; anything else keeps the 2 MiB default
            // (2097152 bytes).
            if (fileSize > 0 && fileSize < 10 * 1024 * 1024) { // 小于10MB
                this.mLogParamImpl.mFileSize = fileSize;
            }
            return this;
        }

        @Override
        public Builder setLevel(int level) {
            // E.g. ASSERT (7) is ignored, so the level can never be set above ERROR.
            if (level >= Log.VERBOSE && level <= Log.ERROR) { // 不在 2~6 范围内的值被忽略
                this.mLogParamImpl.mLevel = level;
            }
            return this;
        }

        @Override
        public Builder setLogDir(String logDir) {
            // Unlike the other setters this one does not check its input, so null or any path is
            // stored as given.
            this.mLogParamImpl.mLogDir = logDir;
            return this;
        }

        @Override
        public Builder setTraceStack(boolean isTraceStack) {
            this.mLogParamImpl.mIsTraceStack = isTraceStack;
            return this;
        }

        @Override
        public LogParamImpl build() {
            return this.mLogParamImpl;
        }
    }

}
