/*
 * Base class for per-module loggers. Each instance owns its own LogImplWrapper, built from the
 * module and method offset a subclass passes. Its level methods forward to that wrapper exactly as
 * the static Log methods do, using levels 2 for verbose up to 6 for error. Unlike Log, which
 * shares one wrapper built with an empty module, each subclass instance carries its own module
 * name.
 */
package com.huawei.appgallery.log;

import com.huawei.appgallery.log.impl.LogImplWrapper;

/**
 * 日志适配器
 */
public abstract class LogAdaptor {
    /**
     * One wrapper per adaptor instance, fixed at construction, so the module and offset cannot
     * change afterwards.
     */
    private final LogImplWrapper mLogImplWrapper;

    /**
     * 构造方法
     *
     * @param module       模块定义
     * @param methodOffset 方法的偏移量(为0代表当前使用的方法),调用者在继承本类时
     *                     可能需要在每一日志方法内调用'print'方法，那么此时只需
     *                     将此参数+1即可。
     */
    protected LogAdaptor(final String module, final int methodOffset) {
        mLogImplWrapper = new LogImplWrapper(module, methodOffset);
    }

    /**
     * 日志是否可输出
     *
     * @param level 日志级别(@see {@link com.huawei.appgallery.log.LogLevel})
     * @return true 可输出 | false 无法输出
     */
    public boolean isLoggable(int level) {
        return mLogImplWrapper.isLoggable(level);
    }

    /**
     * 打印 VERBOSE级别的日志
     *
     * @param tag 标签定义
     * @param msg 打印的日志信息
     */
    public void v(String tag, String msg) {
        mLogImplWrapper.println(2, tag, msg);
    }

    public void v(String tag, String msg, Throwable t) {
        mLogImplWrapper.println(2, tag, msg, t);
    }

    /**
     * 打印 DEBUG级别的日志
     */
    public void d(String tag, String msg) {
        mLogImplWrapper.println(3, tag, msg);
    }

    public void d(String tag, String msg, Throwable t) {
        mLogImplWrapper.println(3, tag, msg, t);
    }

    /**
     * 打印 INFO级别的日志
     */
    public void i(String tag, String msg) {
        mLogImplWrapper.println(4, tag, msg);
    }

    public void i(String tag, String msg, Throwable t) {
        mLogImplWrapper.println(4, tag, msg, t);
    }

    /**
     * 打印 WARN级别的日志
     */
    public void w(String tag, String msg) {
        mLogImplWrapper.println(5, tag, msg);
    }

    public void w(String tag, String msg, Throwable t) {
        mLogImplWrapper.println(5, tag, msg, t);
    }

    public void w(String tag, Throwable t) {
        // A warning with only a throwable sends an empty message, not null.
        mLogImplWrapper.println(5, tag, "", t);
    }

    /**
     * 打印 ERROR级别的日志
     */
    public void e(String tag, String msg) {
        mLogImplWrapper.println(6, tag, msg);
    }

    public void e(String tag, String msg, Throwable t) {
        mLogImplWrapper.println(6, tag, msg, t);
    }
}
