/*
 * Implements Task as one-shot state guarded by lock. The first of trySetResult, trySetException or
 * tryCancel wins and releases the latch that await blocks on. Listeners added before that wait in
 * pending and run just after completion; listeners added later run at once. Each one is dispatched
 * through its own executor.
 */
package com.huawei.hmf.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/** The task behind TaskCompletionSource: completes once, then runs its listeners on their executors. */
final class TaskImpl<TResult> extends Task<TResult> {
    private final Object lock = new Object();

    private final CountDownLatch done = new CountDownLatch(1);

    /**
     * Dispatch wrappers added while the task is incomplete; finish empties the list, so each
     * wrapper runs once.
     */
    private final List<Runnable> pending = new ArrayList<>();

    private boolean complete;

    private boolean canceled;

    private TResult result;

    private Exception exception;

    boolean trySetResult(TResult value) {
        return finish(value, null, false);
    }

    boolean trySetException(Exception e) {
        return finish(null, e, false);
    }

    boolean tryCancel() {
        return finish(null, null, true);
    }

    /**
     * All state is set under the lock, then pending is copied and cleared, so the listeners run
     * after the lock is released. A second call returns false and changes nothing.
     */
    private boolean finish(TResult value, Exception e, boolean cancel) {
        List<Runnable> toRun;
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            result = value;
            exception = e;
            canceled = cancel;
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        // Released before the listeners run, so a thread blocked in await does not wait for them.
        done.countDown();
        for (Runnable r : toRun) {
            r.run();
        }
        return true;
    }

    boolean await(long timeout, TimeUnit unit) throws InterruptedException {
        return done.await(timeout, unit);
    }

    void await() throws InterruptedException {
        done.await();
    }

    private Task<TResult> enqueue(Executor executor, Runnable action) {
        Runnable r = () -> executor.execute(action);
        // The check and the add hold the same lock as finish, so a listener is either queued
        // before completion or sees complete as true; none is lost in between.
        synchronized (lock) {
            if (!complete) {
                pending.add(r);
                return this;
            }
        }
        r.run();
        return this;
    }

    @Override
    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            // Canceled and failed tasks both count as unsuccessful; a task completed with a null
            // result is successful.
            return complete && !canceled && exception == null;
        }
    }

    @Override
    public boolean isCanceled() {
        synchronized (lock) {
            return canceled;
        }
    }

    @Override
    public TResult getResult() {
        synchronized (lock) {
            if (exception != null) {
                // A failure comes out as an unchecked RuntimeException around it; a canceled or
                // incomplete task returns null.
                throw new RuntimeException(exception);
            }
            return result;
        }
    }

    @Override
    public <E extends Throwable> TResult getResultThrowException(Class<E> type) throws E {
        synchronized (lock) {
            // isInstance is false for a null exception, so a successful task goes on to getResult.
            if (type != null && type.isInstance(exception)) {
                throw type.cast(exception);
            }
            return getResult();
        }
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        return addOnSuccessListener(TaskExecutors.uiThread(), listener);
    }

    @Override
    public Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<TResult> listener) {
        return enqueue(executor, () -> {
            // Checked when the listener fires, so a failed or canceled task skips it.
            if (isSuccessful()) {
                listener.onSuccess(getResult());
            }
        });
    }

    @Override
    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return addOnFailureListener(TaskExecutors.uiThread(), listener);
    }

    @Override
    public Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener) {
        return enqueue(executor, () -> {
            Exception e = getException();
            // Cancellation leaves exception null, so a canceled task never reaches the failure
            // listener.
            if (e != null) {
                listener.onFailure(e);
            }
        });
    }

    @Override
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(TaskExecutors.uiThread(), listener);
    }

    @Override
    public Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener) {
        return enqueue(executor, () -> listener.onComplete(this));
    }

    @Override
    public <R> Task<R> continueWith(Continuation<TResult, R> continuation) {
        TaskCompletionSource<R> next = new TaskCompletionSource<>();
        // On the immediate executor, the continuation runs on the thread that completes this task,
        // or on the caller's thread when the task is already complete. Its return value becomes
        // the next result, and whatever it throws becomes the next exception.
        addOnCompleteListener(TaskExecutors.immediate(), task -> {
            try {
                next.setResult(continuation.then(task));
            } catch (Exception e) {
                next.setException(e);
            }
        });
        return next.getTask();
    }

    @Override
    public <R> Task<R> continueWithTask(Continuation<TResult, Task<R>> continuation) {
        TaskCompletionSource<R> next = new TaskCompletionSource<>();
        addOnCompleteListener(TaskExecutors.immediate(), task -> {
            try {
                Task<R> inner = continuation.then(task);
                // A null inner task gives next nothing to follow, so next fails with
                // NullPointerException.
                if (inner == null) {
                    next.setException(new NullPointerException("Continuation returned null"));
                    return;
                }
                // Copies the inner task's outcome into next: its result, its exception, or
                // cancellation when it has neither.
                inner.addOnCompleteListener(TaskExecutors.immediate(), r -> {
                    if (r.isSuccessful()) {
                        next.setResult(r.getResult());
                    } else if (r.getException() != null) {
                        next.setException(r.getException());
                    } else {
                        next.cancel();
                    }
                });
            } catch (Exception e) {
                next.setException(e);
            }
        });
        return next.getTask();
    }
}
