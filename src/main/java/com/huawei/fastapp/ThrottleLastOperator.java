package com.huawei.fastapp;

import java.util.concurrent.TimeUnit;

/**
 * Operator that forwards the items of an Observable until the given period
 * has elapsed on the scheduler, and then completes the sequence.
 *
 * @param <T> the value type of the sequence
 */
public final class ThrottleLastOperator<T> implements Observable2.Operator<T, T> {
    
    /**
     * Despite the class name, the period is when the sequence completes. Items are never dropped.
     */
    public final long period;
    public final TimeUnit unit;
    public final Scheduler scheduler;
    
    /**
     * Constructor
     * @param period The time after which the sequence completes
     * @param unit The time unit for the period
     * @param scheduler The scheduler to use for timing
     */
    public ThrottleLastOperator(long period, TimeUnit unit, Scheduler scheduler) {
        this.period = period;
        this.unit = unit;
        this.scheduler = scheduler;
    }
    
    @Override
    public Subscriber<? super T> call(Subscriber<? super T> subscriber) {
        Scheduler.Worker2 worker = scheduler.createWorker();
        // Adding the worker to the subscriber ties the timer's lifetime to the subscription.
        subscriber.add(worker);

        ThrottleSubscriber<T> parent = new ThrottleSubscriber<T>(new WrappedSubscriber<T>(subscriber));
        // The timer starts at subscription, not at the first item. When it fires, call() completes
        // the sequence.
        worker.schedule(parent, period, unit);
        
        return parent;
    }
    
    /**
     * Subscriber that forwards events downstream and completes when its
     * scheduled action runs
     * @param <T> the value type
     */
    public static final class ThrottleSubscriber<T> extends Subscriber<T> implements Action {
        
        public final Subscriber<? super T> downstream;
        
        /**
         * Constructor
         * @param actual The downstream subscriber
         */
        public ThrottleSubscriber(Subscriber<? super T> actual) {
            super(actual);
            this.downstream = actual;
        }
        
        @Override
        public void onNext(T t) {

            // Every item is forwarded at once with no time filtering.
            downstream.onNext(t);
        }
        
        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
            // Forwarding comes first, then unsubscribe, so the terminal event reaches downstream
            // before teardown.
            unsubscribe();
        }
        
        @Override
        public void onCompleted() {

            downstream.onCompleted();
            unsubscribe();
        }
        
        @Override
        public void call() {
            onCompleted();
        }
    }
}
