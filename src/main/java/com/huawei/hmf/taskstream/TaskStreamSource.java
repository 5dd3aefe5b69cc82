/*
 * Fans each item out to the subscriptions in a copy-on-write list; each subscription delivers on
 * its own executor and skips work once disposed. finish marks the source ended under its monitor
 * and ends every current subscription. A subscription made afterwards is ended as soon as it
 * subscribes.
 */
package com.huawei.hmf.taskstream;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * The producing side of a TaskStream. Items go to every current subscriber; after onComplete or
 * onException the stream is finished and a later subscriber gets that end at once. Once the last
 * subscriber disposes, the doOnDispose action runs.
 */
public class TaskStreamSource<T> {
    /**
     * Copy-on-write lets onNext and finish iterate while subscribe and dispose change the list.
     */
    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();

    private final TaskStream<T> taskStream = new TaskStream<T>() {
        @Override
        public Disposable subscribe(Executor executor, Observer<T> observer) {
            Subscription s = new Subscription(executor, observer);
            // onSubscribe is queued before the subscription joins the list, so on an executor that
            // runs commands in order it comes before any item or end.
            executor.execute(() -> observer.onSubscribe(s));
            synchronized (TaskStreamSource.this) {
                if (finished) {
                    s.end();
                    return s;
                }
                subscriptions.add(s);
            }
            return s;
        }
    };

    private boolean finished;

    private Exception failure;

    private Runnable onDispose;

    private boolean disposeRanAfterFinish;

    public TaskStream<T> getTaskStream() {
        return taskStream;
    }

    public void onNext(T value) {
        for (Subscription s : subscriptions) {
            s.executor.execute(() -> {
                // Checked when the command runs, so an item queued before dispose is still
                // dropped.
                if (!s.disposed) {
                    s.observer.onNext(value);
                }
            });
        }
    }

    public void onComplete() {
        finish(null);
    }

    public void onException(Exception exception) {
        finish(exception);
    }

    public void doOnDispose(Runnable action) {
        onDispose = action;
    }

    private void finish(Exception exception) {
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
            failure = exception;
        }
        // Runs outside the monitor; finished is already true, so a subscribe that races with this
        // ends its own subscription and does not join the list.
        for (Subscription s : subscriptions) {
            s.end();
        }
        subscriptions.clear();
    }

    private final class Subscription implements Disposable {
        final Executor executor;
        final Observer<T> observer;
        volatile boolean disposed;

        Subscription(Executor executor, Observer<T> observer) {
            this.executor = executor;
            this.observer = observer;
        }

        void end() {
            executor.execute(() -> {
                if (disposed) {
                    return;
                }
                if (failure == null) {
                    observer.onComplete();
                } else {
                    observer.onFailure(failure);
                }
            });
        }

        @Override
        public void dispose() {
            if (disposed) {
                return;
            }
            disposed = true;
            boolean last;
            synchronized (TaskStreamSource.this) {
                subscriptions.remove(this);
                // The action runs when the list becomes empty. Before the stream finishes, that
                // happens on every emptying: if two subscribers dispose in turn, only the second
                // runs it. After the stream finishes, disposeRanAfterFinish limits it to the first
                // dispose.
                last = subscriptions.isEmpty() && !(finished && disposeRanAfterFinish);
                if (last && finished) {
                    disposeRanAfterFinish = true;
                }
            }
            Runnable action = onDispose;
            if (last && action != null) {
                action.run();
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
