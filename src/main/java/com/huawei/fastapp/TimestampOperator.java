package com.huawei.fastapp;

/**
 * Emits the time since the previous item, not an absolute timestamp.
 */
public final class TimestampOperator<T> implements Observable3.Operator<TimeInterval<T>, T> {
    public final Scheduler scheduler;

    public TimestampOperator(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public Subscriber2<? super T> call(final Subscriber2<? super TimeInterval<T>> child) {
        return new Subscriber2<T>(child) {
            // The first interval is measured from subscription. For example, subscribing at 1000
            // with items at 1300 and 1350 gives 300, then 50.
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
