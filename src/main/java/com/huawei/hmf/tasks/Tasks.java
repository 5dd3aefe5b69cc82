/*
 * Static factories that complete a TaskCompletionSource and return its Task: already finished from
 * a value or an exception, or finished by a callable run on an executor. await blocks a thread
 * other than the main one until the task ends, then turns the outcome into a value or an
 * ExecutionException.
 */
package com.huawei.hmf.tasks;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** Makes tasks from values, exceptions and callables, and waits for them. */
public final class Tasks {
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    private Tasks() {
    }

    public static <T> Task<T> fromResult(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }

    public static <T> Task<T> fromException(Exception e) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setException(e);
        return source.getTask();
    }

    /** Runs the callable on the calling thread. */
    public static <T> Task<T> call(Callable<T> callable) {
        return callOn(TaskExecutors.immediate(), callable);
    }

    public static <T> Task<T> callInBackground(Callable<T> callable) {
        return callOn(BACKGROUND, callable);
    }

    public static <T> Task<T> call(Executor executor, Callable<T> callable) {
        return callOn(executor, callable);
    }

    private static <T> Task<T> callOn(Executor executor, Callable<T> callable) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        // With the immediate executor the callable ends before callOn returns, so the task comes
        // back already complete; any Exception from call becomes the task's exception.
        executor.execute(() -> {
            try {
                source.setResult(callable.call());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    public static <T> T await(Task<T> task) throws ExecutionException, InterruptedException {
        checkNotMain();
        // A task of any other class is read as it stands, without waiting.
        if (task instanceof TaskImpl) {
            ((TaskImpl<T>) task).await();
        }
        return resultOf(task);
    }

    public static <T> T await(Task<T> task, long timeout, TimeUnit unit)
            throws ExecutionException, InterruptedException, TimeoutException {
        checkNotMain();
        // The timed wait returns false when time runs out first; with 5 and SECONDS, a task still
        // pending after about five seconds throws TimeoutException.
        if (task instanceof TaskImpl && !((TaskImpl<T>) task).await(timeout, unit)) {
            throw new TimeoutException("Timed out waiting for Task");
        }
        return resultOf(task);
    }

    private static void checkNotMain() {
        // A blocked main thread could not run the commands that uiThread posts, so await fails at
        // once there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("await must not be called on the UI thread");
        }
    }

    private static <T> T resultOf(Task<T> task) throws ExecutionException {
        if (task.isSuccessful()) {
            return task.getResult();
        }
        if (task.isCanceled()) {
            // Cancellation carries no exception, so the ExecutionException gets a new
            // InterruptedException with the message "Task is canceled" as its cause.
            throw new ExecutionException(new InterruptedException("Task is canceled"));
        }
        throw new ExecutionException(task.getException());
    }
}
