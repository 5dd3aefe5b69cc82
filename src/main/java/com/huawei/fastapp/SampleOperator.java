/*
 * Turns a source into periodic samples. On each tick of a scheduler worker, the latest value
 * received since the previous tick goes downstream, and a tick with no new value emits nothing.
 * call places a SamplingSubscriber between the source and a serialized downstream. It also ties
 * the worker's and the subscriber's lifetimes to the downstream subscription.
 */
package com.huawei.fastapp;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Reduces the source Observable to periodic snapshots of the most recent value it emits in given period.
 *
 * @param <T> The input value type and the resulting value type.
 */
public final class SampleOperator<T> implements rx.Observable.Operator<T, T> {
    public final Scheduler scheduler;

    public final long period;

    public final TimeUnit unit;

    public SampleOperator(long period, TimeUnit unit, Scheduler scheduler) {
        this.period = period;
        this.unit = unit;
        this.scheduler = scheduler;
    }

    @Override
    public rx.Subscriber<? super T> call(rx.Subscriber<? super T> t) {
        // Serialized because ticks on the worker thread and completion or error from the source
        // may reach the downstream concurrently.
        SerializedSubscriber<T> s = new SerializedSubscriber<T>(t);
        Scheduler.Worker3 worker = scheduler.createWorker();
        // Adding the worker to t stops the ticks when the downstream unsubscribes.
        t.add(worker);

        SamplingSubscriber<T> parent = new SamplingSubscriber<T>(s);
        t.add(parent);

        // The first tick comes after one period, then one every period. Example: with period 100
        // ms, values a at 20 ms and b at 70 ms yield only b at 100 ms.
        worker.schedulePeriodically(parent, period, period, unit);

        return parent;
    }

    /**
     * Sampling
     */
    public static final class SamplingSubscriber<T> extends rx.Subscriber<T> implements Callback3 {
        /**
         * NO_VALUE
         */
        public static final Object NO_VALUE = new Object();

        /**
         * downstream
         */
        public final rx.Subscriber<? super T> downstream;

        /**
         * latest
         */
        public final AtomicReference<Object> latest;

        /**
         * SamplingSubscriber
         *
         * @param downstream downstream
         */
        public SamplingSubscriber(rx.Subscriber<? super T> downstream) {
            this.downstream = downstream;
            // The NO_VALUE sentinel, rather than null, marks "nothing new", so a null item can
            // still be emitted.
            latest = new AtomicReference<Object>(NO_VALUE);
        }

        @Override
        public void call() {
            emitLatest();
        }

        /**
         * emitLatest
         */
        @SuppressWarnings("unchecked")
        public final void emitLatest() {
            // getAndSet takes and clears the value in one step, so each value is emitted at most
            // once even when a tick and completion race.
            Object state = latest.getAndSet(NO_VALUE);
            if (state != NO_VALUE) {
                try {
                    downstream.onNext((T) state);
                } catch (Throwable err) {
                    ErrorLogger.throwOrReport(err, this);
                }
            }
        }

        @Override
        public void onCompleted() {
            // Flushes the last value before completing, so an item that arrived after the final
            // tick is not lost.
            emitLatest();

            downstream.onCompleted();

            unsubscribe();
        }

        @Override
        public void onError(Throwable e) {
            // An error skips the flush, so any pending value is dropped.
            downstream.onError(e);

            unsubscribe();
        }

        @Override
        public void onNext(T t) {
            latest.set(t);
        }

        @Override
        public void onStart() {
            // Requests everything from the source, because values are only overwritten, never
            // buffered.
            request(Long.MAX_VALUE);
        }
    }
}
