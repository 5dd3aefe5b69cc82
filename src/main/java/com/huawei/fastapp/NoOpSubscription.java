/*
 * Enum singleton: every user shares one stateless instance whose unsubscribe changes nothing.
 */
package com.huawei.fastapp;

/**
 * 始终处于已取消订阅状态的订阅
 */
public enum NoOpSubscription implements rx.Subscription {
    INSTANCE;

    @Override
    public boolean isUnsubscribed() {
        return true;
    }

    @Override
    public void unsubscribe() {
    }
}
