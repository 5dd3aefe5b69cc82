package com.huawei.fastapp;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * A pre-defined task result returns executed synchronously or asynchronously
 *
 * @param <T> the type of the result that returns
 */
public class AsyncResultTask<T> {

    /**
     * The executor used to execute the async tasks
     */
    public static Executor EXECUTOR = Executors.newCachedThreadPool();

    /**
     * listened when there is a success result
     */
    public final Set<ResultListener3<T>> successListeners = new LinkedHashSet<>(1);

    /**
     * listened when there is a failure result
     */
    public final Set<ResultListener3<Throwable>> failureListeners = new LinkedHashSet<>(1);

    /**
     * The handler used to handle the main thread messages
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The result
     */
    @Nullable
    public volatile AsyncResult<T> result = null;

    /**
     * Basic constructor
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public AsyncResultTask(Callable<AsyncResult<T>> callable) {
        // Defaults to asynchronous execution on EXECUTOR.
        this(callable, false);
    }

    /**
     * Construct the task with callable
     *
     * @param callable nonnull callable when the task is finished
     * @param sync whether to run the task synchronously
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public AsyncResultTask(Callable<AsyncResult<T>> callable, boolean sync) {
        // In synchronous mode the callable runs on the constructing thread, and any Throwable
        // becomes a failed result. Listeners are still notified later on the main thread.
        if (sync) {
            try {
                setResult(callable.call());
            } catch (Throwable e) {
                setResult(new AsyncResult<T>(e));
            }
        } else {
            EXECUTOR.execute(new ResultFutureTask(callable));
        }
    }

    /**
     * Set the result on the task
     *
     * @param asyncResultTask the task
     * @param asyncResult the result
     */
    public static <T> void dispatchResult(AsyncResultTask<T> asyncResultTask,
        @Nullable AsyncResult<T> asyncResult) {
        asyncResultTask.setResult(asyncResult);
    }

    /**
     * Add failure listener listener
     *
     * @param listener the listener
     */
    public synchronized AsyncResultTask<T> addFailureListener(ResultListener3<Throwable> listener) {
        // A listener added after a failure is called immediately on the calling thread and is also
        // kept for later notifications.
        if (result != null && result.getException() != null) {
            listener.onResult(result.getException());
        }
        failureListeners.add(listener);
        return this;
    }

    /**
     * Add success listener listener
     *
     * @param listener the listener
     */
    public synchronized AsyncResultTask<T> addSuccessListener(ResultListener3<T> listener) {
        // Likewise, a listener added after a non-null success value is called immediately and also
        // registered.
        if (result != null && result.getValue() != null) {
            listener.onResult(result.getValue());
        }
        successListeners.add(listener);
        return this;
    }

    public final void notifyCurrentResult() {
        if (result == null) {
            return;
        }
        // A null value is treated as failure, so failure listeners may receive a null throwable.
        if (result.getValue() != null) {
            notifySuccessListeners(result.getValue());
        } else {
            notifyFailureListeners(result.getException());
        }
    }

    /**
     * Notify all the failure listeners
     *
     * @param throwable the throwable when the task failed
     */
    public final synchronized void notifyFailureListeners(Throwable throwable) {
        // A copy is iterated so listeners can remove themselves during notification. With no
        // listeners the error is only logged.
        List<ResultListener3<Throwable>> listeners = new ArrayList<>(failureListeners);
        if (listeners.isEmpty()) {
            AppLog.verbose("Lottie encountered an error but no failure listener was added:", throwable);
            return;
        }

        for (ResultListener3<Throwable> listener : listeners) {
            listener.onResult(throwable);
        }
    }

    /**
     * Notify the result on the main thread
     */
    public final void notifyResultOnMainThread() {
        // Posting to the main looper means listeners always run on the main thread, even for
        // synchronous tasks.
        mainHandler.post(this::notifyCurrentResult);
    }

    /**
     * Notify all the success listeners
     *
     * @param data the raw data when the task success
     */
    public final synchronized void notifySuccessListeners(T data) {
        // Make a copy each time so listeners can unregister in response to notifications without hitting a
        // ConcurrentModificationException
        for (ResultListener3<T> listener : new ArrayList<>(successListeners)) {
            listener.onResult(data);
        }
    }

    /**
     * Removes callback from failure task listeners
     *
     * @param listener the listener
     */
    public synchronized AsyncResultTask<T> removeFailureListener(ResultListener3<Throwable> listener) {
        failureListeners.remove(listener);
        return this;
    }

    /**
     * Removes callback from success task listeners
     *
     * @param listener the listener
     */
    public synchronized AsyncResultTask<T> removeSuccessListener(ResultListener3<T> listener) {
        successListeners.remove(listener);
        return this;
    }

    /**
     * Set result
     *
     * @param asyncResult the result
     */
    public final void setResult(@Nullable AsyncResult<T> asyncResult) {
        // A second non-null result is rejected with IllegalStateException, so listeners are
        // notified at most once per set result.
        if (result != null) {
            throw new IllegalStateException("A task may only be set once.");
        }
        result = asyncResult;
        notifyResultOnMainThread();
    }

    /**
     * The future task to run the callable
     */
    public class ResultFutureTask extends FutureTask<AsyncResult<T>> {

        /**
         * Create the future task
         *
         * @param callable the callable
         */
        public ResultFutureTask(Callable<AsyncResult<T>> callable) {
            super(callable);
        }

        @Override
        public void done() {
            // A cancelled task dispatches nothing, so no listener is called.
            if (isCancelled()) {
                return;
            }

            try {
                // ExecutionException wraps whatever the callable threw. It is delivered to the
                // failure listeners, not thrown.
                dispatchResult(AsyncResultTask.this, get());
            } catch (InterruptedException | ExecutionException e) {
                dispatchResult(AsyncResultTask.this, new AsyncResult<>(e));
            }
        }
    }
}
