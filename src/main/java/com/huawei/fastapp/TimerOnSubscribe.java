/*
 * Emits a single 0 after the given delay on a worker from the supplied scheduler, then completes.
 */
package com.huawei.fastapp;

import java.util.concurrent.TimeUnit;

public final class TimerOnSubscribe implements rx.Observable.OnSubscribe<Long> {
    public final Scheduler scheduler;
    public final long delay;
    public final TimeUnit unit;

    public TimerOnSubscribe(long delay, TimeUnit unit, Scheduler scheduler) {
        this.delay = delay;
        this.unit = unit;
        this.scheduler = scheduler;
    }

    @Override
    public void call(final rx.Subscriber<? super Long> subscriber) {
        final Scheduler.Worker3 worker = this.scheduler.createWorker();
        // Adding the worker to the subscriber unsubscribes the worker when the subscriber
        // unsubscribes.
        subscriber.add(worker);
        worker.schedule(new Callback3() {
            @Override
            public void call() {
                try {
                    subscriber.onNext(0L);
                } catch (Throwable e) {
                    ErrorLogger.throwOrReport(e, subscriber);
                    // If onNext throws, the error is handed to ErrorLogger and onCompleted is
                    // skipped.
                    return;
                }

                subscriber.onCompleted();
            }
        }, this.delay, this.unit);
    }
}
