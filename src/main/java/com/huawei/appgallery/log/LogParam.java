package com.huawei.appgallery.log;

import com.huawei.appgallery.log.impl.LogParamImpl;

import java.util.List;

/**
 * 日志参数抽象类
 */
public abstract class LogParam {

    /**
     * 获取日志输出方式列表
     *
     * @return see {@link LogNode}
     */
    public abstract List<LogNode> getLogNodeList();

    /**
     * 获取日志等级(优先级)(@see {@link com.huawei.appgallery.log.LogLevel})
     *
     * @return 日志等级
     */
    public abstract int getLevel();

    /**
     * 是否打印异常栈
     *
     * @return true 打印异常栈 | false 不打印异常栈
     */
    public abstract boolean isTraceStack();

    /**
     * 构建日志line对打印的日志进行封装(目前各打印方式均需打印该形式)
     *
     * @return true 封装 | false 不封装
     */
    public abstract boolean isBuildLogLine();

    /**
     * 存放日志的根目录
     *
     * @return 日志目录
     */
    public abstract String getLogDir();

    /**
     * 获取日志文件前缀
     *
     * @return 日志文件前缀,默认前缀为：Log
     */
    public abstract String getFilePrefix();

    /**
     * 单个日志文件大小(默认2M,最大不超过10M)
     *
     * @return 单个日志文件大小(单位:字节)
     */
    public abstract int getFileSize();

    /**
     * 日志文件个数(默认10个,最大不超过50个)
     *
     * @return 日志文件个数
     */
    public abstract int getFileCount();

    /**
     * 日志参数内容输出
     *
     * @return 日志参数内容
     */
    public abstract String dump();

    /**
     * 日志参数构建类
     */
    public static abstract class Builder {
        /**
         * 构建日志参数构建类
         *
         * @return 日志参数构建类
         */
        public static LogParam.Builder newBuilder() {
            // Each builder owns one fresh parameter object, and build() returns that same object.
            // Rejected values are ignored silently and the defaults stay: level outside 2..6, size
            // outside 1..10,485,759 bytes, count outside 1..49, and a prefix that is not 1 to 32
            // letters, digits or underscores. Setters called after build still change the object
            // already handed out.
            return new LogParamImpl.BuilderImpl();
        }

        /**
         * 构建日志参数
         *
         * @return 日志参数
         */
        public abstract LogParam build();

        /**
         * 添加日志打印方式
         *
         * @param node 需扩展且支持的日志打印方式
         * @return 参数构建类
         */
        public abstract LogParam.Builder addLogNode(LogNode node);

        /**
         * 设置日志等级
         *
         * @param level 日志等级(@see {@link com.huawei.appgallery.log.LogLevel})
         * @return 参数构建类
         */
        public abstract LogParam.Builder setLevel(int level);

        /**
         * 是否打印异常栈
         *
         * @param isTraceStack isTraceStack true 打印异常栈 | false 不打印异常栈
         * @return 参数构建类
         */
        public abstract LogParam.Builder setTraceStack(boolean isTraceStack);

        /**
         * 是否生成日志LINE内容
         *
         * @param isBuildLogLine 是否生成日志LINE内容
         * @return 参数构建类
         */
        public abstract LogParam.Builder setBuildLogLine(boolean isBuildLogLine);

        /**
         * 设置日志存放跟目录
         *
         * @param dirLog 日志存放目录
         * @return 参数构建类
         */
        public abstract LogParam.Builder setLogDir(String dirLog);

        /**
         * 设置日志文件前缀
         *
         * @param logFilePrefix 日志文件前缀
         * @return 参数构建类
         */
        public abstract LogParam.Builder setFilePrefix(String logFilePrefix);

        /**
         * 设置单个日志文件大小
         *
         * @param fileSize 单个日志文件大小(字节)
         * @return 参数构建类
         */
        public abstract LogParam.Builder setFileSize(int fileSize);

        /**
         * 设置日志文件个数
         *
         * @param fileCount 日志个数
         * @return 参数构建类
         */
        public abstract LogParam.Builder setFileCount(int fileCount);
    }
}
