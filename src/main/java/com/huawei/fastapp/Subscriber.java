package com.huawei.fastapp;

import rx.internal.util.SubscriptionList;

/**
 * A Subscriber 是所有实现了Subscription的抽象类.
 *
 * @param <T> the type of the items this Subscriber expects to observe
 */
public abstract class Subscriber<T> implements rx.Subscription {

    /**
     * All subscription state lives in this list. add, isUnsubscribed and unsubscribe are final, so
     * subclasses cannot route around it.
     */
    public final SubscriptionList subscriptions;

    public Subscriber() {
        this.subscriptions = new SubscriptionList();
    }

    /**
     * 添加订阅
     * @param s Subscription
     */
    public final void add(rx.Subscription s) {
        subscriptions.add(s);
    }

    @Override
    public final boolean isUnsubscribed() {
        return subscriptions.isUnsubscribed();
    }

    @Override
    public final void unsubscribe() {
        subscriptions.unsubscribe();
    }

    /**
     * Delivers the next item to the Subscriber.
     * @param t 需要被订阅的对象
     */
    public abstract void onNext(T t);

    /**
     * onError.
     * @param throwable   Throwable
     */
    public abstract void onError(Throwable throwable);

}
