/*
 * A task scheduled by TimedScheduleFactory for the first timeout. When it runs, it tells the
 * subscriber which sequence id expired.
 */
package com.huawei.fastapp;

public class ExpireCallback implements Callback3 {

    public final TimedScheduleFactory owner;
    public final TimeoutOperator.TimeoutSubscriber subscriber;
    public final Long timeout;

    public ExpireCallback(TimedScheduleFactory owner, TimeoutOperator.TimeoutSubscriber subscriber, Long timeout) {
        this.owner = owner;
        this.subscriber = subscriber;
        this.timeout = timeout;
    }

    @Override
    public void call() {
        // Here timeout holds the sequence id that was passed to schedule, not a delay.
        subscriber.onTimeout(timeout);
    }
}
