/*
 * Adapts an RxJava Observer to the Subscriber type, forwarding completion, errors and each item to
 * it unchanged.
 */
package com.huawei.fastapp;

public final class RxSubscriberWrapper<T> extends rx.Subscriber<T> {
    public final rx.Observer<? super T> rxSubscriber;

    public RxSubscriberWrapper(rx.Observer<? super T> rxSubscriber) {
        this.rxSubscriber = rxSubscriber;
    }

    @Override
    public void onCompleted() {
        rxSubscriber.onCompleted();
    }

    @Override
    public void onError(Throwable error) {
        rxSubscriber.onError(error);
    }

    @Override
    public void onNext(T t) {
        rxSubscriber.onNext(t);
    }
}
