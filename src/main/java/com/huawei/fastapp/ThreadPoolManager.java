package com.huawei.fastapp;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The unified management of thread pool
 *
 */
public class ThreadPoolManager {

    // core thread pool
    public static final ThreadPoolExecutor CORE_EXECUTOR;

    // application list thread pool
    public static final ThreadPoolExecutor APP_LIST_EXECUTOR;

    // common list thread pool
    public static final ThreadPoolExecutor COMMON_LIST_EXECUTOR;

    // plugin thread pool
    public static final ThreadPoolExecutor PLUGIN_EXECUTOR;

    // serial thread pool
    public static final ThreadPoolExecutor SERIAL_EXECUTOR;

    // upload file thread pool
    public static final ThreadPoolExecutor UPLOAD_FILE_EXECUTOR;

    // core thread pool name
    public static final String CORE_POOL_NAME = "CORE_THREAD_POOL";

    // application list thread pool name
    public static final String APP_LIST_POOL_NAME = "APP_LIST_THREAD_POOL";

    // common list thread pool name
    public static final String COMMON_LIST_POOL_NAME = "COMMON_LIST_THREAD_POOL";

    // plugin thread pool name
    public static final String PLUGIN_POOL_NAME = "PLUGIN_THREAD_POOL";

    // serial thread pool name
    public static final String SERIAL_POOL_NAME = "SERIAL_THREAD";

    // upload file thread pool name
    public static final String UPLOAD_FILE_POOL_NAME = "UPLOAD_FILE_THREAD";

    // half the number of the cpu
    public static final int HALF_CPU_COUNT = Math.max(2, Runtime.getRuntime().availableProcessors() / 2);

    /*
     * Add new thread pools as needed.
     */
    static {
        // Every queue is unbounded, so an executor never starts threads beyond its core size.
        // Extra tasks wait in the queue.
        CORE_EXECUTOR = new ThreadPoolExecutor(2, 4, 10,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory3(CORE_POOL_NAME));

        APP_LIST_EXECUTOR = new ThreadPoolExecutor(HALF_CPU_COUNT, HALF_CPU_COUNT + 1, 10,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory3(APP_LIST_POOL_NAME));

        COMMON_LIST_EXECUTOR = new ThreadPoolExecutor(2, 3, 10,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory3(COMMON_LIST_POOL_NAME));

        PLUGIN_EXECUTOR = new ThreadPoolExecutor(1, 2, 10,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory3(PLUGIN_POOL_NAME));

        // With core size 0, one worker is started when none exists, so tasks run one at a time.
        // The worker ends after 10 s idle.
        SERIAL_EXECUTOR = new ThreadPoolExecutor(0, 1, 10,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory3(SERIAL_POOL_NAME));

        // Like SERIAL_EXECUTOR, tasks queue behind a single worker, which ends after 60 s idle.
        UPLOAD_FILE_EXECUTOR = new ThreadPoolExecutor(0, 2, 60,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory3(UPLOAD_FILE_POOL_NAME));

    }

}
