/*
 * Rx operator that errors or switches to a fallback when the upstream goes quiet. call wraps the
 * child in a SerializedSubscriber, arms the first timer through firstTimeoutSelector, and returns
 * a TimeoutSubscriber to subscribe upstream. Each value bumps a sequence index and asks
 * timeoutSelector for a new timer tagged with that index. A timer that fires calls onTimeout,
 * which acts only if its index is still current and no terminal event came first. Timers and the
 * fallback live in a shared composite that terminal events unsubscribe. Upstream and fallback
 * producers share one ProducerArbiter.
 */
package com.huawei.fastapp;

import java.util.concurrent.TimeoutException;

public class TimeoutOperator<T> implements rx.Observable.Operator<T, T> {

    public final FirstTimeoutSelector<T> firstTimeoutSelector;

    public final rx.Observable<? extends T> fallback;

    public final TimeoutSelector<T> timeoutSelector;

    public final Scheduler scheduler;

    public TimeoutOperator(FirstTimeoutSelector<T> firstTimeoutSelector,
            TimeoutSelector<T> timeoutSelector, rx.Observable<? extends T> fallback,
            Scheduler scheduler) {
        this.firstTimeoutSelector = firstTimeoutSelector;
        this.timeoutSelector = timeoutSelector;
        this.fallback = fallback;
        this.scheduler = scheduler;
    }

    @Override
    public rx.Subscriber<? super T> call(rx.Subscriber<? super T> child) {
        // The worker runs every timeout this operator schedules.
        Scheduler.Worker3 inner = scheduler.createWorker();
        // Add inner to child so that it gets unsubscribed
        child.add(inner);

        // Serializing is needed because timers fire on the worker thread and can race with
        // upstream events reaching the child.
        final SerializedSubscriber<T> serial = new SerializedSubscriber<>(child);

        final CompositeSubscriptionWrapper cs = new CompositeSubscriptionWrapper();
        serial.add(cs);

        final TimeoutSubscriber<T> timeoutSubscriber =
                new TimeoutSubscriber<>(serial, timeoutSelector, cs, fallback, inner);
        serial.add(timeoutSubscriber);

        // Child requests go to the arbiter, which passes them to the current producer: upstream
        // first, and the fallback after a timeout.
        serial.setProducer(timeoutSubscriber.producerArbiter);

        // The first timer uses sequence 0, the initial index. Any value arriving first raises the
        // index to 1, so that timer becomes stale.
        rx.Subscription first = firstTimeoutSelector.apply(timeoutSubscriber, 0L, inner);
        cs.add(first);

        return timeoutSubscriber;
    }

    public static final class TimeoutSubscriber<T> extends
            rx.Subscriber<T> {

        public final SerializedSubscriber<T> child;

        public final TimeoutSelector<T> timeoutSelector;

        public final CompositeSubscriptionWrapper serialSubscription;

        public final rx.Observable<? extends T> fallback;

        public final Scheduler.Worker3 worker;

        public final rx.internal.producers.ProducerArbiter producerArbiter;

        /**
         * Sequence number of the latest value; it is read and written only under
         * synchronized(this).
         */
        public long index;

        /**
         * Set once by the first of timeout, error or completion, so at most one of them reaches
         * the child.
         */
        public boolean done;

        public TimeoutSubscriber(SerializedSubscriber<T> child, TimeoutSelector<T> timeoutSelector,
                CompositeSubscriptionWrapper serialSubscription, rx.Observable<? extends T> fallback,
                Scheduler.Worker3 worker) {
            this.child = child;
            this.timeoutSelector = timeoutSelector;
            this.serialSubscription = serialSubscription;
            this.fallback = fallback;
            this.worker = worker;
            producerArbiter = new rx.internal.producers.ProducerArbiter();
        }

        public void onTimeout(long seqId) {
            boolean timeout = false;
            synchronized (this) {
                // Stale timers are ignored. If value 3 has arrived, the index is 3, and a timer
                // tagged 2 that fires late does nothing.
                if (seqId == index && !done) {
                    timeout = true;
                    done = true;
                }
            }
            if (timeout) {
                if (fallback == null) {
                    child.onError(new TimeoutException());
                } else {
                    class FallbackSubscriber extends rx.Subscriber<T> {

                        @Override
                        public void setProducer(rx.Producer producer) {
                            // Installing the fallback's producer in the shared arbiter lets the
                            // child's outstanding demand be served by the fallback.
                            producerArbiter.setProducer(producer);
                        }

                        @Override
                        public void onCompleted() {
                            child.onCompleted();
                        }

                        @Override
                        public void onError(Throwable e) {
                            child.onError(e);
                        }

                        @Override
                        public void onNext(T i) {
                            child.onNext(i);
                        }
                    }

                    FallbackSubscriber fallbackSubscriber = new FallbackSubscriber();

                    fallback.unsafeSubscribe(fallbackSubscriber);
                    // Adding it to the composite means unsubscribing the child also tears down the
                    // fallback.
                    serialSubscription.add(fallbackSubscriber);
                }
            }
        }

        @Override
        public void setProducer(rx.Producer producer) {
            producerArbiter.setProducer(producer);
        }

        @Override
        public void onNext(T value) {
            boolean onNextWins = false;
            final long currentIndex;
            synchronized (this) {
                // Values that arrive after a timeout or terminal event are dropped.
                if (!done) {
                    currentIndex = ++index;
                    onNextWins = true;
                } else {
                    currentIndex = index;
                }
            }
            if (onNextWins) {
                child.onNext(value);
                // The new timer is tagged with this value's index. Earlier timers stay in the
                // composite, but their stale index makes onTimeout ignore them.
                rx.Subscription task = timeoutSelector.apply(TimeoutSubscriber.this, currentIndex,
                        value, worker);
                serialSubscription.add(task);
            }
        }

        @Override
        public void onError(Throwable e) {
            boolean onErrorWins = false;
            synchronized (this) {
                if (!done) {
                    done = true;
                    onErrorWins = true;
                }
            }
            if (onErrorWins) {
                // Pending timers are cancelled before the child sees the terminal event.
                serialSubscription.unsubscribe();
                child.onError(e);
            }
        }

        @Override
        public void onCompleted() {
            boolean onCompletedWins = false;
            synchronized (this) {
                if (!done) {
                    done = true;
                    onCompletedWins = true;
                }
            }
            if (onCompletedWins) {
                // Pending timers are cancelled before completion is passed on.
                serialSubscription.unsubscribe();
                child.onCompleted();
            }
        }

    }

    /**
     * Arms the first timeout given the subscriber, sequence 0 and the worker. The returned
     * Subscription cancels it.
     */
    public interface FirstTimeoutSelector<T> extends
            TriFunction2<TimeoutSubscriber<T>, Long, Scheduler.Worker3, rx.Subscription> {

    }

    /**
     * Arms the timeout that follows each value, given the subscriber, that value's sequence index,
     * the value and the worker.
     */
    public interface TimeoutSelector<T> extends
            QuadFunction<TimeoutSubscriber<T>, Long, T, Scheduler.Worker3, rx.Subscription> {

    }
}
