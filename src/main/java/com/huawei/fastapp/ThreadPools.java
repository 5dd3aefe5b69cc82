package com.huawei.fastapp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pool manager class
 *
 */
public class ThreadPools {

    /**
     * default thread group name
     */
    public static final String DEFAULT_NAME = "common";

    /**
     * One worker, tasks in order: the store's start-up (front) requests that other requests wait
     * on.
     */
    public static final ThreadPoolExecutor singleExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(), newThreadFactory("single"));

    /**
     * create thread factory
     *
     * @param threadName thread name
     * @return thread factory
     */
    public static ThreadFactory newThreadFactory(final String threadName) {
        // A null, empty or whitespace-only name is rejected with NullPointerException rather than
        // IllegalArgumentException.
        if (threadName == null || threadName.trim().isEmpty()) {
            throw new NullPointerException("ThreadName is empty");
        }
        return new ThreadFactory() {
            // One counter per factory, so each pool numbers its threads from 0.
            public final AtomicInteger counter = new AtomicInteger(0);
            @Override
            public Thread newThread(Runnable r) {
                // Example: name "common" gives threads Location_common_0, Location_common_1, and
                // so on.
                return new Thread(r, "Location_" + threadName + "_" + counter.getAndIncrement());
            }
        };
    }

    /**
     * get cached thread pool
     *
     * @param threadName thread name
     * @return thread pool
     */
    public static ExecutorService newCachedPool(final String threadName) {
        ThreadFactory factory = newThreadFactory(threadName);
        // Core 0 with a SynchronousQueue: each task goes to an idle thread or a new one, so the
        // thread count has no bound. Threads idle for 60 s exit.
        return new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), factory);
    }

    /**
     * fixed thread pool
     *
     * @param nThreads number of need threads
     * @param maxThread max of threads
     * @param threadName thread name
     * @return fixed thread pool
     */
    public static ExecutorService newFixedPool(int nThreads, int maxThread, final String threadName) {
        ThreadFactory factory = newThreadFactory(threadName);
        // With an unbounded LinkedBlockingQueue, extra tasks wait in the queue instead of starting
        // threads, so at most nThreads run. ThreadPoolExecutor throws if nThreads is negative or
        // maxThread is below nThreads or not positive.
        return new ThreadPoolExecutor(nThreads, maxThread, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), factory);
    }

    /**
     * Create one scheduled thread pool
     *
     * @param nThreads number of need threads
     * @param threadName thread name
     * @return scheduled thread pool
     */
    public static ScheduledExecutorService newScheduledPool(int nThreads, final String threadName) {
        ThreadFactory factory = newThreadFactory(threadName);
        // The thread count stays at nThreads, and delayed tasks wait in the executor's own queue.
        return new ScheduledThreadPoolExecutor(nThreads, factory);
    }

    /**
     * Create one single thread pool
     *
     * @param threadName thread name
     * @return single thread pool
     */
    public static ExecutorService newSinglePool(final String threadName) {
        ThreadFactory factory = newThreadFactory(threadName);
        return Executors.newSingleThreadExecutor(factory);
    }
}
