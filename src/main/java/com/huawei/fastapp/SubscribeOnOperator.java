/*
 * Wraps an OnSubscribe so that each item or error the source emits is handed to a worker from the
 * given scheduler and delivered to the real subscriber from there. call creates one worker per
 * subscription, ties the worker and the relay subscriber to the downstream subscriber, then starts
 * the source. The relay keeps one pending value or error at a time and releases the worker after
 * its first delivery.
 */
package com.huawei.fastapp;

public final class SubscribeOnOperator<T> implements rx.Observable.OnSubscribe<T> {
    public final rx.Observable.OnSubscribe<T> source;
    public final Scheduler scheduler;

    public SubscribeOnOperator(rx.Observable.OnSubscribe<T> onSubscribe, Scheduler scheduler) {
        this.source = onSubscribe;
        this.scheduler = scheduler;
    }

    @Override
    public void call(Subscriber<? super T> subscriber) {
        Scheduler.Worker createWorker = this.scheduler.createWorker();
        final SubscribeOnSubscriber subscribeOnSubscriber = new SubscribeOnSubscriber<>(subscriber, createWorker);
        // Registering both on the downstream subscriber means unsubscribing downstream also
        // cancels the scheduled work and the link to the source.
        subscriber.addSubscription(createWorker);
        subscriber.addSubscription(subscribeOnSubscriber);
        this.source.call(subscribeOnSubscriber);
    }

    public static final class SubscribeOnSubscriber<T> extends Subscriber<T> implements Action {
        public final Subscriber<? super T> actual;
        public Throwable error;
        public final Scheduler.Worker worker;
        public T value;

        public SubscribeOnSubscriber(Subscriber<? super T> subscriber, Scheduler.Worker worker) {
            this.actual = subscriber;
            this.worker = worker;
        }

        @Override
        public void onNext(T t) {
            // There is a single slot, so a second onNext before the worker runs replaces the first
            // value.
            this.value = t;
            this.worker.scheduleNow(this);
        }

        @Override
        public void onError(Throwable th) {
            this.error = th;
            this.worker.scheduleNow(this);
        }

        // Runs on the worker: delivers the stored error or value, then releases the worker.
        @Override
        public void call() {
            try {
                Throwable th = this.error;
                if (th != null) {
                    this.error = null;
                    this.actual.onError(th);
                } else {
                    T obj = this.value;
                    this.value = null;
                    this.actual.onNext(obj);
                }
            } finally {
                this.worker.unsubscribe();
            }
        }
    }
}
