package com.huawei.fastapp;

import rx.observers.SerializedObserver;

/**
 * An observer that hands the events of several threads to the wrapped one in order, one at a time (RxJava's
 * SerializedObserver does the work).
 */
public class SerializedActionObserver<T> implements DataObserver<T>, rx.Observer<T> {
    private final SerializedObserver<T> serialized;

    public SerializedActionObserver(rx.Observer<? super T> actual) {
        this.serialized = new SerializedObserver<T>(actual);
    }

    @Override
    public void onCompleted() {
        serialized.onCompleted();
    }

    @Override
    public void onError(Throwable throwable) {
        serialized.onError(throwable);
    }

    @Override
    public void onNext(T t) {
        serialized.onNext(t);
    }
}
