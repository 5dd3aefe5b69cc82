/*
 * Wraps one SubscriptionRef as an rx Subscription. add hands a non-null subscription to
 * replaceAndUnsubscribeOld, and unsubscribe and isUnsubscribed go straight to the ref.
 */
package com.huawei.fastapp;

public final class CompositeSubscriptionWrapper implements rx.Subscription {

    public final SubscriptionRef subscriptions = new SubscriptionRef();

    public rx.Subscription asSubscription() {
        return subscriptions.getOrEmpty();
    }

    public void add(rx.Subscription s) {
        // Null is rejected with IllegalArgumentException before the ref is touched.
        if (s == null) {
            throw new IllegalArgumentException("Subscription can not be null");
        }
        subscriptions.replaceAndUnsubscribeOld(s);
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
