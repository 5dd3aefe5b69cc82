/*
 * Adapts a SubscribeCallback to an RxJava OnSubscribe: each subscription wraps the subscriber in a
 * ForwardingSubscriber, attaches it to that subscriber, then passes it to the callback.
 */
package com.huawei.fastapp;

/**
 * ActionOnSubscribe
 */
public final class ActionOnSubscribe<T> implements rx.Observable.OnSubscribe<T> {
    public final CallbackSource.SubscribeCallback<T> action;

    public ActionOnSubscribe(CallbackSource.SubscribeCallback<T> action) {
        this.action = action;
    }

    @Override
    public void call(rx.Subscriber<? super T> subscriber) {
        OperatorLift.ForwardingSubscriber<T> forwardingSubscriber =
            new OperatorLift.ForwardingSubscriber<>(subscriber);
        // Added before the callback runs, so unsubscribing the outer subscriber also unsubscribes
        // the wrapper.
        subscriber.add(forwardingSubscriber);
        action.call(forwardingSubscriber);
    }
}
