/*
 * Selects the timeout that is restarted after each value, using a fixed delay. TimeoutOperator
 * calls apply with untyped arguments, and apply casts them for schedule.
 */
package com.huawei.fastapp;

import java.util.concurrent.TimeUnit;

public class ExpiryScheduleFactory implements TimeoutOperator.TimeoutSelector {
    public final long timeoutValue;
    public final TimeUnit unit;

    public ExpiryScheduleFactory(long timeoutValue, TimeUnit unit) {
        this.timeoutValue = timeoutValue;
        this.unit = unit;
    }

    public rx.Subscription schedule(final TimeoutOperator.TimeoutSubscriber subscriber, final Long seqId, final Object value,
                                  final Scheduler.Worker3 worker) {
        // The value argument is ignored, so every item waits the same timeoutValue in unit before
        // the subscriber is told.
        return worker.schedule(new ExpireTask(this, subscriber, seqId), timeoutValue, unit);
    }

    /**
     * A wrong argument type throws ClassCastException.
     */
    @Override
    public Object apply(Object subscriber, Object seqId, Object value, Object worker) {
        return schedule((TimeoutOperator.TimeoutSubscriber) subscriber, (Long) seqId, value,
                (Scheduler.Worker3) worker);
    }
}
