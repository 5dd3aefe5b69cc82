/*
 * Wraps the default thread factory and renames each thread as prefix-N, with N counting up from 1.
 */
package com.huawei.fastapp;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory3 implements ThreadFactory {
    public final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    public final AtomicInteger threadCount = new AtomicInteger(1);
    public final String namePrefix;

    public NamedThreadFactory3(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = this.defaultFactory.newThread(runnable);
        // getAndIncrement hands each concurrent caller a distinct number, so with prefix "io" the
        // threads are named io-1, io-2, and so on.
        thread.setName(this.namePrefix + "-" + this.threadCount.getAndIncrement());
        return thread;
    }
}
