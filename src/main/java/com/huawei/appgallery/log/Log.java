/*
 * Static logging entry point. init hands the context and parameters to the LogImpl singleton.
 * Every level method forwards a numeric level, tag, message and optional throwable to one shared
 * LogImplWrapper, which also answers isLoggable. Levels run from 2 for verbose up to 6 for error.
 * Two ready-made output nodes are exposed for callers to add to their parameters.
 */
package com.huawei.appgallery.log;

import android.content.Context;
import androidx.annotation.NonNull;

import com.huawei.appgallery.log.impl.LogImpl;
import com.huawei.appgallery.log.impl.LogImplWrapper;
import com.huawei.appgallery.log.nodes.FileNode;
import com.huawei.appgallery.log.nodes.LogcatNode;

/**
 * Log - 日志类
 */
public final class Log {
    /**
     * 不支持日志文件的打印方式:LOGCAT
     */
    public static final LogNode LOGCAT_NODE = new LogcatNode();
    /**
     * 支持日志文件的打印方式: FILE,
     * 该方式不会阻塞当前线程，打印耗时(长)可忽略
     */
    public static final LogNode FILE_NODE = new ThreadLogNode(new FileNode());

    /**
     * Shared by every static method here. It is built with an empty module name and a method
     * offset of 0, the same pair of arguments a LogAdaptor subclass supplies for its own module
     * and offset.
     */
    private final static LogImplWrapper mLogImplWrapper = new LogImplWrapper("", 0);

    private Log() {
    }

    /**
     * 初始化日志器
     * @param context 应用上下文
     * @param param   日志参数
     */
    public static void init(@NonNull Context context, @NonNull LogParam param) {
        // Setup is routed to the LogImpl singleton, not to mLogImplWrapper; the wrapper is never
        // handed the context or parameters here.
        LogImpl.getInstance().init(context, param);
    }

    /**
     * 日志是否可输出
     *
     * @param level 日志级别
     * @return true 可输出 | false 无法输出
     */
    public static boolean isLoggable(int level) {
        return mLogImplWrapper.isLoggable(level);
    }

    /**
     * 打印 VERBOSE级别的日志
     * @param tag 标签定义
     * @param msg 打印的日志信息
     */
    public static void v(String tag, String msg) {
        mLogImplWrapper.println(2, tag, msg);
    }

    public static void v(String tag, String msg, Throwable t) {
        mLogImplWrapper.println(2, tag, msg, t);
    }

    /**
     * 打印 DEBUG级别的日志
     */
    public static void d(String tag, String msg) {
        mLogImplWrapper.println(3, tag, msg);
    }

    public static void d(String tag, String msg, Throwable t) {
        mLogImplWrapper.println(3, tag, msg, t);
    }

    /**
     * 打印 INFO级别的日志
     */
    public static void i(String tag, String msg) {
        mLogImplWrapper.println(4, tag, msg);
    }

    public static void i(String tag, String msg, Throwable t) {
        mLogImplWrapper.println(4, tag, msg, t);
    }

    /**
     * 打印 WARN级别的日志
     */
    public static void w(String tag, String msg) {
        mLogImplWrapper.println(5, tag, msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        mLogImplWrapper.println(5, tag, msg, t);
    }

    public static void w(String tag, Throwable t) {
        // With no message, the empty string is passed rather than null, so the throwable is logged
        // alongside an empty message.
        mLogImplWrapper.println(5, tag, "", t);
    }

    /**
     * 打印 ERROR级别的日志
     */
    public static void e(String tag, String msg) {
        mLogImplWrapper.println(6, tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        mLogImplWrapper.println(6, tag, msg, t);
    }
}
