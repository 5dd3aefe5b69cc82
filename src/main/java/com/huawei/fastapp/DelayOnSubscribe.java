/*
 * Passes on a source's items only after a timer started at subscription time fires, dropping
 * earlier items while forwarding completion and errors at any time. Subscription links the worker,
 * a DelaySubscriber and the child, so unsubscribing the child cancels both the timer and the
 * source.
 */
package com.huawei.fastapp;

import java.util.concurrent.TimeUnit;

/**
 * Drops the items of the source Observable3 that arrive before the given delay has passed.
 *
 */
public final class DelayOnSubscribe<T> implements rx.Observable.OnSubscribe<T> {
    public final rx.Observable<T> source;

    public final long delay;

    public final TimeUnit unit;

    public final Scheduler scheduler;

    public DelayOnSubscribe(rx.Observable<T> source, long delay, TimeUnit unit, Scheduler scheduler) {
        this.source = source;
        this.delay = delay;
        this.unit = unit;
        this.scheduler = scheduler;
    }

    @Override
    public void call(rx.Subscriber<? super T> child) {
        Scheduler.Worker3 worker = scheduler.createWorker();
        final DelaySubscriber<T> dt =
                new DelaySubscriber<T>(child);
        // Adding the worker to dt releases it whenever dt unsubscribes, including after a terminal
        // event.
        dt.add(worker);

        child.add(dt);

        // The timer is handed to the worker before the source is subscribed, so it is already
        // running before the first item can arrive.
        worker.schedule(dt, delay, unit);

        source.unsafeSubscribe(dt);
    }

    public static final class DelaySubscriber<T> extends rx.Subscriber<T> implements Callback3 {
        public final rx.Subscriber<? super T> downstream;

        /**
         * Volatile because call() may run on the worker's thread while onNext reads the flag on
         * the source's thread.
         */
        public volatile boolean delayPassed;

        public DelaySubscriber(rx.Subscriber<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void call() {
            delayPassed = true;
        }

        @Override
        public void onCompleted() {
            try {
                downstream.onCompleted();
            } finally {
                unsubscribe();
            }
        }

        @Override
        public void onError(Throwable e) {
            try {
                downstream.onError(e);
            } finally {
                unsubscribe();
            }
        }

        @Override
        public void onNext(T t) {
            // Items that arrive before the flag is set are discarded, not buffered.
            if (delayPassed) {
                downstream.onNext(t);
            }
        }
    }

}
