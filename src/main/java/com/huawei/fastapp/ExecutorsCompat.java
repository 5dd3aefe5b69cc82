package com.huawei.fastapp;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Factory methods for shared executors.
 */
@RequiresApi(21)
public final class ExecutorsCompat {

    private static final Executor BACKGROUND_EXECUTOR = Executors.newCachedThreadPool();

    @NonNull
    public static Executor getBackgroundExecutor() {
        return BACKGROUND_EXECUTOR;
    }

    @NonNull
    public static Executor getUiExecutor() {
        return MainThreadExecutor.getInstance();
    }

    @NonNull
    public static Executor getSerialExecutor() {
        return SerialExecutor.getInstance();
    }

    /**
     * Check whether the executor is a {@link SequentialExecutor}.
     *
     * @param executor executor
     * @return true if the executor is a sequential executor
     */
    public static boolean isSequentialExecutor(@NonNull Executor executor) {
        // Type check only; it is true for instances built by newSequentialExecutor.
        return executor instanceof SequentialExecutor;
    }

    @NonNull
    public static ScheduledExecutorService getScheduledExecutor() {
        return SchedulerHolder.getExecutor();
    }

    /**
     * Returns a shared instance, unlike newHandlerScheduledExecutor, which builds a new executor
     * on every call.
     */
    @NonNull
    public static ScheduledExecutorService getSharedScheduledExecutor() {
        return HandlerScheduledExecutor.getSharedInstance();
    }

    /**
     * Returns a scheduled executor backed by the given handler.
     *
     * @param handler handler
     * @return ScheduledExecutorService
     */
    @NonNull
    public static ScheduledExecutorService newHandlerScheduledExecutor(@NonNull Handler handler) {
        // Each call creates a separate executor bound to the given handler.
        return new HandlerScheduledExecutor(handler);
    }

    /**
     * Wraps the given executor in a {@link SequentialExecutor}.
     *
     * @param executor executor to delegate to
     * @return sequential executor
     */
    @NonNull
    public static Executor newSequentialExecutor(@NonNull Executor executor) {
        // Each call returns a new wrapper around the given delegate.
        return new SequentialExecutor(executor);
    }
}
