package com.huawei.fastapp.app.management;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One background thread for the management screens' database and plugin work, so that those tasks
 * run off the main thread and in the order they are given.
 */
public final class ManagementExecutor implements Executor {
    private static final ManagementExecutor INSTANCE = new ManagementExecutor();

    private final ExecutorService executor;

    private ManagementExecutor() {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), runnable -> {
                Thread thread = new Thread(runnable, "FastAppManagement");
                thread.setDaemon(true);
                return thread;
            });
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
    }

    public static ManagementExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable task) {
        if (task != null) {
            executor.execute(task);
        }
    }
}
