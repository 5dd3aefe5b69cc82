/*
 * Provides a lazily created, process-wide executor that runs all submitted tasks in order on one
 * thread. The thread uses the maximum Java priority.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

@RequiresApi(21)
public final class CameraXExecutor implements Executor {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    public static volatile Executor instance = null;
    public final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        public static final String THREAD_NAME = "CameraX-camerax_high_priority";

        @Override // java.util.concurrent.ThreadFactory
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            // 10 is Thread.MAX_PRIORITY.
            thread.setPriority(10);
            thread.setName(THREAD_NAME);
            return thread;
        }
    });

    /**
     * The first check avoids locking once the instance exists. The second check inside the lock
     * stops two threads from both creating an instance.
     */
    public static Executor getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (CameraXExecutor.class) {
            if (instance == null) {
                instance = new CameraXExecutor();
            }
        }
        return instance;
    }

    @Override // java.util.concurrent.Executor
    public void execute(@NonNull Runnable command) {
        this.executor.execute(command);
    }
}
