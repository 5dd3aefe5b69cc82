package com.huawei.fastapp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Shared cached thread pool.
 */
public class TaskDispatcher {
    public static final String TAG = "ThreadPoolManager";

    public static final byte[] LOCK = new byte[0];

    /**
     * Volatile so that a thread skipping the lock never sees a partly built instance.
     */
    public static volatile TaskDispatcher INSTANCE;

    public final ExecutorService executor;

    public TaskDispatcher() {
        // Cached pool. Threads are created on demand without a bound, and idle ones are reclaimed.
        this.executor = Executors.newCachedThreadPool();
    }

    /**
     * getInstance.
     *
     * @return TaskDispatcher
     */
    public static TaskDispatcher getInstance() {
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new TaskDispatcher();
                }
            }
        }
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * 获取线程池引用.
     *
     * @return executor
     */
    public ExecutorService getExecutor() {
        return this.executor;
    }

    /**
     * shutdown线程池.
     */
    public void shutdown() {
        // After shutdown, execute and submit reject new tasks, and getInstance keeps returning
        // this stopped instance.
        if (this.executor != null && !this.executor.isShutdown()) {
            this.executor.shutdown();
        }
    }

    public Future<?> submit(Runnable runnable) {
        return this.executor.submit(runnable);
    }
}
