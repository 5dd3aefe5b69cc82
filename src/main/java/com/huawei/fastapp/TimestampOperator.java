/*
 * RxJava operator that wraps each upstream item with the milliseconds elapsed since the previous
 * item, read from the given scheduler's clock. Completion and errors pass through to the child
 * unchanged.
 */
package com.huawei.fastapp;

import rx.schedulers.TimeInterval;

public final class TimestampOperator<T> implements rx.Observable.Operator<TimeInterval<T>, T> {
    public final Scheduler scheduler;

    public TimestampOperator(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public rx.Subscriber<? super T> call(final rx.Subscriber<? super TimeInterval<T>> child) {
        return new rx.Subscriber<T>(child) {
            // Taken when call builds the subscriber, so the first interval runs from subscription
            // to the first item; e.g. subscribing at 800 and receiving at 1000 gives 200.
            public long lastTimestamp = scheduler.currentTimeMillis();

            @Override
            public void onCompleted() {
                child.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                child.onError(e);
            }

            @Override
            public void onNext(T t) {
                long now = scheduler.currentTimeMillis();
                child.onNext(new TimeInterval<>(now - lastTimestamp, t));
                lastTimestamp = now;
            }
        };
    }
}
