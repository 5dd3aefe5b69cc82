package com.huawei.fastapp;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Subscribes each subscriber to the source and connects the source once
 * the given number of subscribers have subscribed.
 * @param <T> the value type
 */
public final class RefCountSubscribe<T> extends AtomicInteger implements rx.Observable.OnSubscribe<T> {
    public final rx.observables.ConnectableObservable<? extends T> source;
    public final int subscriberCount;
    public final rx.functions.Action1<? super rx.Subscription> connection;
    public RefCountSubscribe(rx.observables.ConnectableObservable<? extends T> source, int subscriberCount, rx.functions.Action1<? super rx.Subscription> connection) {
        // A count of zero or less could never be reached, so the source would never connect.
        if (subscriberCount <= 0) {
            throw new IllegalArgumentException("numberOfSubscribers > 0 required");
        }
        this.source = source;
        this.subscriberCount = subscriberCount;
        this.connection = connection;
    }

    @Override
    public void call(rx.Subscriber<? super T> t) {
        source.unsafeSubscribe(rx.observers.Subscribers.wrap(t));
        // Each subscriber is attached at once. Connect runs only when the count hits
        // subscriberCount exactly, and the counter never resets, so later subscribers do not
        // reconnect.
        if (incrementAndGet() == subscriberCount) {
            source.connect(connection);
        }
    }
}
