/*
 * Selects the first timeout, which is scheduled before any value arrives, using a fixed delay.
 * TimeoutOperator calls apply, and apply casts the arguments and schedules an ExpireCallback.
 */
package com.huawei.fastapp;

import java.util.concurrent.TimeUnit;

public class TimedScheduleFactory implements TimeoutOperator.FirstTimeoutSelector {

    public final long timeoutValue;
    public final TimeUnit unit;

    public TimedScheduleFactory(long timeoutValue, TimeUnit unit) {
        this.timeoutValue = timeoutValue;
        this.unit = unit;
    }

    public rx.Subscription schedule(final TimeoutOperator.TimeoutSubscriber subscriber, final Long seqId,
                                  final Scheduler.Worker3 worker) {
        // The returned subscription lets the caller cancel this timeout before it fires.
        return worker.schedule(new ExpireCallback(this, subscriber, seqId), timeoutValue, unit);
    }

    /**
     * The arguments must be a TimeoutSubscriber, a Long and a Worker3, or the cast throws.
     */
    @Override
    public Object apply(Object subscriber, Object seqId, Object worker) {
        return schedule((TimeoutOperator.TimeoutSubscriber) subscriber, (Long) seqId, (Scheduler.Worker3) worker);
    }
}
