/*
 * Subscriber that passes the wrapped subscriber and flag to rx.Subscriber's constructor and routes
 * every onNext, onError and onCompleted through a SerializedActionObserver built around that same
 * subscriber.
 */
package com.huawei.fastapp;

public class SerializedSubscriber<T> extends rx.Subscriber<T> {
    public final DataObserver<T> observer;

    public SerializedSubscriber(rx.Subscriber<? super T> actual) {
        // With one argument, the flag passed to the superclass is true.
        this(actual, true);
    }

    public SerializedSubscriber(rx.Subscriber<? super T> actual, boolean delayError) {
        super(actual, delayError);
        this.observer = new SerializedActionObserver<T>(actual);
    }

    @Override
    public void onCompleted() {
        this.observer.onCompleted();
    }

    @Override
    public void onError(Throwable e) {
        this.observer.onError(e);
    }

    @Override
    public void onNext(T t) {
        this.observer.onNext(t);
    }
}
