/*
 * Forwards TaskExecutor calls to a replaceable delegate behind a lazily created, process-wide
 * singleton; the delegate defaults to androidx's DefaultTaskExecutor. The two static Executor
 * fields send each command through getInstance(), so they follow whichever delegate is set at the
 * moment of the call. setDelegate swaps the target, and passing null restores the default.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;

import java.util.concurrent.Executor;

/**
 * A {@link TaskExecutor} which delegates to another {@link TaskExecutor} which can be
 * swapped at runtime.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class DelegatingTaskExecutor extends TaskExecutor {

    @NonNull
    public static final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            postToMainThreadStatic(command);
        }
    };

    @NonNull
    public static final Executor diskIoExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            executeOnDiskIoStatic(command);
        }
    };

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    public static volatile DelegatingTaskExecutor sInstance = null;

    @NonNull
    public final TaskExecutor mDefaultTaskExecutor = new DefaultTaskExecutor();

    /**
     * Starts as the default executor, so calls work before setDelegate is ever used.
     */
    @NonNull
    public TaskExecutor mDelegate = mDefaultTaskExecutor;

    @NonNull
    public static DelegatingTaskExecutor getInstance() {
        // This is the fast path without locking; the second null check inside the lock stops two
        // racing threads from each creating an instance.
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (DelegatingTaskExecutor.class) {
            if (sInstance == null) {
                sInstance = new DelegatingTaskExecutor();
            }
        }
        return sInstance;
    }

    @NonNull
    public static Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }

    @NonNull
    public static Executor getDiskIoExecutor() {
        return diskIoExecutor;
    }

    public static void postToMainThreadStatic(Runnable command) {
        getInstance().postToMainThread(command);
    }

    public static void executeOnDiskIoStatic(Runnable command) {
        getInstance().executeOnDiskIO(command);
    }

    public DelegatingTaskExecutor() {
    }

    @Override
    public void executeOnDiskIO(@NonNull Runnable runnable) {
        mDelegate.executeOnDiskIO(runnable);
    }

    @Override
    public boolean isMainThread() {
        return mDelegate.isMainThread();
    }

    @Override
    public void postToMainThread(@NonNull Runnable runnable) {
        mDelegate.postToMainThread(runnable);
    }

    /**
     * Sets the delegate {@link TaskExecutor}.
     *
     * @param taskExecutor The new {@link TaskExecutor} which should be used for tasks.
     */
    /* allow null */
    @SuppressWarnings("WeakerAccess")
    public void setDelegate(@Nullable TaskExecutor taskExecutor) {
        mDelegate = (taskExecutor == null) ? mDefaultTaskExecutor : taskExecutor;
    }

}
