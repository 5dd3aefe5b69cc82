/*
 * Holds one process-wide fixed pool of four threads, made along with the singleton. fixedExecute
 * queues tasks there, so at most four run at once and the rest wait their turn.
 */
package com.huawei.hiai.pdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理类: the fixed pool that the cloud access requests run on.
 *
 */
public class ThreadPoolManager {
    private static final int FIXED_POOL_SIZE = 4;

    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

    private final ExecutorService mFixedExecutor = Executors.newFixedThreadPool(FIXED_POOL_SIZE);

    private ThreadPoolManager() {
    }

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public void fixedExecute(Runnable runnable) {
        // A null task is dropped without a word and never reaches the executor.
        if (runnable != null) {
            mFixedExecutor.execute(runnable);
        }
    }
}
