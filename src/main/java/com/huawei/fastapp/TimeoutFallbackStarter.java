/*
 * Schedules a TimeoutFallbackAction on the given worker to run after the fixed timeout and unit.
 * The value argument is ignored, and only the sequence id reaches the subscriber. The returned
 * Subscription is whatever worker.schedule returns.
 */
package com.huawei.fastapp;

import java.util.concurrent.TimeUnit;

/**
 * Timeout default fallback starter:subscribe a schedule.
 */
public class TimeoutFallbackStarter implements TimeoutBase.TimeoutFallbackFactory {

    public final long timeout;
    public final TimeUnit unit;

    public TimeoutFallbackStarter(long timeout, TimeUnit unit) {
        this.timeout = timeout;
        this.unit = unit;
    }

    @Override
    public Subscription schedule(TimeoutBase.Subscriber subscriber, Long seqId, Object value, Scheduler.Worker2 worker) {
        return worker.schedule(
                new TimeoutFallbackAction(this, subscriber, seqId)
                , timeout, unit);
    }
}
