/*
 * Adapts a java.util.concurrent Future into an RxJava OnSubscribe. Each subscription blocks the
 * subscribing thread on get and then hands the single value to the subscriber. Unsubscribing
 * cancels the future with interruption. Failures go to ErrorLogger unless the subscriber has
 * already unsubscribed.
 */
package com.huawei.fastapp;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public final class Futures {

    /**
     * Static utility class.
     */
    public Futures() {
        // Every call throws, so the static factories are the only way to use this class.
        throw new IllegalStateException("No instances!");
    }

    public static <T> rx.Observable.OnSubscribe<T> of(final Future<? extends T> future) {
        return new FutureOnSubscribe<T>(future);
    }

    public static <T> rx.Observable.OnSubscribe<T> ofWithTimeout(final Future<? extends T> future, final long timeout,
                                                   final TimeUnit unit) {
        return new FutureOnSubscribe<T>(future, timeout, unit);
    }

    /**
     * A null unit marks the untimed form, in which timeout is ignored and get waits without limit.
     */
    public static class FutureOnSubscribe<T> implements rx.Observable.OnSubscribe<T> {

        public final Future<? extends T> future;

        public final long timeout;

        public final TimeUnit unit;

        public FutureOnSubscribe(Future<? extends T> future, long timeout, TimeUnit unit) {
            this.future = future;
            this.timeout = timeout;
            this.unit = unit;
        }

        public FutureOnSubscribe(Future<? extends T> future) {
            this.future = future;
            this.timeout = 0;
            this.unit = null;
        }

        /**
         * The cancel callback is added before blocking so that an unsubscribe arriving while get
         * waits can interrupt the task. SingleProducer then emits the value and completes.
         */
        @Override
        public void call(rx.Subscriber<? super T> s) {
            // Add cancel callback first.
            s.add(Subscriptions.fromAction(new Callback3() {
                @Override
                public void call() {
                    // true if the thread executing this task should be interrupted;
                    // otherwise, in-progress tasks are allowed to complete
                    future.cancel(true);
                }
            }));
            try {
                if (s.isUnsubscribed()) {
                    return;
                }
                // With a timeout, a result that is late raises TimeoutException. For example, a
                // 500 ms limit on a task needing 2 s lands in the catch below.
                T value = unit == null ? future.get() : future.get(timeout, unit);
                s.setProducer(new rx.internal.producers.SingleProducer<T>(s, value));
            } catch (Throwable t) {
                // check if s.isUnsubscribed after an Exception occurred
                if (s.isUnsubscribed()) {
                    // The error is dropped here because cancelling from the unsubscribe callback
                    // itself makes get throw, and that is not a failure to report.
                    return;
                }
                ErrorLogger.reportError(t, s);
            }
        }
    }

}
