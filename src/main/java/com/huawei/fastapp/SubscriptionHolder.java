/*
 * Subscription that forwards its state and unsubscribe to one SubscriptionRef, through which
 * callers also add a subscription or detach the current one.
 */
package com.huawei.fastapp;

import rx.Subscription;

/**
 * 订阅管理器holder：
 * 主要作用在于对subscriptions进行持有，并且对外提供添加以及解除订阅的操作。
 */
public final class SubscriptionHolder implements Subscription {
    public final SubscriptionRef subscriptions = new SubscriptionRef();

    public Subscription detach() {
        return subscriptions.getOrEmpty();
    }

    /**
     * Null is rejected up front; a non-null subscription goes to setIfNotUnsubscribed on the
     * shared ref.
     */
    public void add(Subscription subscription) {
        if (subscription == null) {
            throw new IllegalArgumentException("Subscription can not be null");
        } else {
            subscriptions.setIfNotUnsubscribed(subscription);
        }
    }

    @Override
    public boolean isUnsubscribed() {
        return subscriptions.isUnsubscribed();
    }

    @Override
    public void unsubscribe() {
        subscriptions.unsubscribe();
    }
}
