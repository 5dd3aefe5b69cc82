/*
 * Runs a delayed exposure check on one shared scheduler thread. Subclasses supply the moment a
 * view started showing and put their check in run(); the startMonitor variants queue this task on
 * a lazily built single-thread scheduled pool after 995 ms, after no delay, or after a
 * caller-chosen delay. inTimeInterval() lets run() confirm that the full interval has passed.
 */
package com.huawei.fastapp;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ExposureTimerTask extends TimerTask {
    public static final int EXPOSE_INTERVAL = 995;
    private static final int THREAD_POOL_SIZE = 1;
    private static final long DEFAULT_KEEP_ALIVE_SECONDS = 10L;
    private static final String TAG = "AbsExposureTimerTask";

    private static final Object LOCK = new Object();
    /**
     * Volatile, so a thread that reads it outside the lock still sees a fully built executor.
     */
    private static volatile ScheduledExecutorService exposureThreadPool;

    /**
     * Double-checked lazy creation: the first caller builds the pool under LOCK, and later callers
     * return it without locking.
     */
    private static ScheduledExecutorService getThreadPool() {
        if (exposureThreadPool == null) {
            synchronized (LOCK) {
                if (exposureThreadPool == null) {
                    final ThreadFactory threadFactory = new ExposureThreadFactory();
                    final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(THREAD_POOL_SIZE, threadFactory);
                    executor.setKeepAliveTime(DEFAULT_KEEP_ALIVE_SECONDS, TimeUnit.SECONDS);
                    // Lets the single core thread exit after 10 idle seconds, so an idle pool
                    // holds no thread. A later schedule call starts a new one.
                    executor.allowCoreThreadTimeOut(true);
                    exposureThreadPool = executor;
                }
            }
        }
        return exposureThreadPool;
    }

    public boolean inTimeInterval() {
        // True once at least EXPOSE_INTERVAL ms have passed since the start time. With a start of
        // 10,000 ms, a time of 10,995 gives 0 and returns true, while 10,994 gives -1 and returns
        // false.
        return System.currentTimeMillis() - getStartShowingTime() - EXPOSE_INTERVAL >= 0;
    }

    public abstract long getStartShowingTime();

    /**
     * The base body is empty, so scheduling has an effect only through a subclass override.
     */
    @Override
    public void run() {
    }

    public ScheduledFuture startMonitor() {
        return getThreadPool().schedule(this, EXPOSE_INTERVAL, TimeUnit.MILLISECONDS);
    }

    public ScheduledFuture startMonitorNow() {
        return getThreadPool().schedule(this, 0L, TimeUnit.MILLISECONDS);
    }

    public ScheduledFuture startMonitor(long delayed) {
        return getThreadPool().schedule(this, delayed, TimeUnit.MILLISECONDS);
    }

    /**
     * The Timer argument is ignored, and the task goes to the shared pool with the default delay.
     */
    @Deprecated
    public void startMonitor(Timer t) {
        startMonitor();
    }

    public static class ExposureThreadFactory implements ThreadFactory {
        public final AtomicInteger threadCounter = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            // Each new thread takes the next counter value as its name suffix, starting at 0.
            return new Thread(r, "Exposure thread #" + threadCounter.getAndIncrement());
        }
    }
}
