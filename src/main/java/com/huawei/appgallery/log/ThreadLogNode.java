/*
 * Decorator that moves another LogNode's init and println calls off the caller's thread onto one
 * dedicated worker thread, so callers return without waiting for output.
 */
package com.huawei.appgallery.log;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 具有线程切换功能的日志实现 (责任链)
 */
public final class ThreadLogNode implements LogNode {
    /**
     * A single worker runs tasks one at a time in submission order. The wrapped init therefore
     * runs before any println submitted after it, and lines keep their call order.
     */
    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    private final LogNode mLogNode;

    /**
     * 构造方法
     *
     * @param logNode 需切换打印线程的日志输出方式
     */
    public ThreadLogNode(LogNode logNode) {
        mLogNode = logNode;
    }

    @Override
    public void init(final Context context, final LogParam param) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mLogNode.init(context, param);
            }
        });
    }

    @Override
    public void println(final String line, final int level, final String tag, final String msg,
                        final Throwable throwable) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mLogNode.println(line, level, tag, msg, throwable);
            }
        });
    }
}
