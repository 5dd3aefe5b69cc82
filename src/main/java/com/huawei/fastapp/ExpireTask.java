/*
 * A task scheduled by ExpiryScheduleFactory for each later timeout. When it runs, it passes its
 * sequence id to the subscriber's onTimeout.
 */
package com.huawei.fastapp;

public class ExpireTask implements Callback3 {
    public final ExpiryScheduleFactory owner;
    public final TimeoutOperator.TimeoutSubscriber subscriber;
    public final Long timeout;

    public ExpireTask(ExpiryScheduleFactory owner, TimeoutOperator.TimeoutSubscriber subscriber, Long timeout) {
        this.owner = owner;
        this.subscriber = subscriber;
        this.timeout = timeout;
    }

    @Override
    public void call() {
        subscriber.onTimeout(timeout);
    }
}
