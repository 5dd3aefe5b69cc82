package com.huawei.fastapp;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared executors of the store kits: background work, and posting to the main thread.
 */
public final class AsyncTasks {
    /**
     * Background executor for short jobs (cache writes, provider creation, task requests).
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * The same background executor, under the name that the HTTP and credential helpers use.
     */
    public static final ExecutorService INSTANCE = executor;

    /**
     * Executor that store request tasks run their network calls on.
     */
    public static final Executor DEFAULT = executor;

    /**
     * Executor for background reporting work.
     */
    public static final Executor WORKER = executor;

    /**
     * Runs each job on the main thread.
     */
    public static final Executor MAIN_THREAD = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    private AsyncTasks() {
    }
}
