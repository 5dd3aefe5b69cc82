/*
 * Supplies a process-wide main-thread Scheduler, chosen once at class initialization, plus a
 * factory for schedulers on other loopers.
 */
package com.huawei.fastapp;

import android.os.Looper;

/**
 * 主线程的handler类，单例模式，提供静态方法获取handler
 */
public final class MainHandlerHolder2 {
    public static final MainHandlerHolder2 DEFAULT = new MainHandlerHolder2();
    public final Scheduler handler;

    public MainHandlerHolder2() {
        // A scheduler from the current strategy wins; only a null one leads to building one on the
        // main looper, and later strategy changes never reach DEFAULT.
        Scheduler dynamicHandler = StrategyHolder.getInstance().getStrategy().getMainScheduler();
        if (dynamicHandler != null) {
            this.handler = dynamicHandler;
        } else {
            this.handler = new LooperScheduler(Looper.getMainLooper());
        }
    }

    /**
     * Builds a new scheduler on every call; a null looper is rejected at once.
     */
    public static Scheduler createHandler(Looper looper) {
        if (looper == null) {
            throw new NullPointerException("looper == null");
        }
        return new LooperScheduler(looper);
    }

    /**
     * 获取单例的Handler
     * @return 单例的handler
     */
    public static Scheduler getHandler() {
        return DEFAULT.handler;
    }
}
