/*
 * Runs background work on one lazily created cached thread pool, falling back to a new thread each
 * time if the pool cannot be created, and posts work to the main thread through a Handler.
 */
package com.huawei.fastapp;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPoolHelper {
    public static final ThreadPoolHelper INSTANCE = new ThreadPoolHelper();

    public ExecutorService executorService;

    public void execute(Runnable runnable) {
        executeNamed(runnable, null);
    }

    /**
     * The name is used only in the fallback. Pooled threads keep the pool's own names.
     */
    public void executeNamed(Runnable runnable, String name) {
        final Executor executor = getExecutor();
        if (executor != null) {
            executor.execute(runnable);
            return;
        }

        if (name != null) {
            new Thread(runnable, name).start();
        } else {
            new Thread(runnable).start();
        }
    }

    public void postToMainThread(Runnable runnable) {
        // A new Handler bound to the main looper is made per call. The runnable runs later on the
        // UI thread, not inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Synchronized, so concurrent first calls create only one pool. If creation throws, the method
     * returns null and a later call tries again.
     */
    public final synchronized ExecutorService getExecutor() {
        if (executorService == null) {
            try {
                executorService = Executors.newCachedThreadPool();
            } catch (Exception e) {
            }
        }
        return executorService;
    }
}
