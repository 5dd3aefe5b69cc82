package com.huawei.quickgame.quickmodule.api.module.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Executors of the game modules. The database executor is one thread, so the Room stores' writes
 * run in the order they were handed in.
 */
public final class QuickModuleExecutor {
    private static final ExecutorService DB_EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "QuickModuleDB");
        thread.setDaemon(true);
        return thread;
    });

    private QuickModuleExecutor() {
    }

    public static ExecutorService getDBExecutors() {
        return DB_EXECUTOR;
    }
}
