/*
 * Schedules a TimeoutAction on the supplied worker to run after the fixed timeout and unit. When
 * the action runs, the subscriber receives onTimeout with the sequence id given here.
 */
package com.huawei.fastapp;

import java.util.concurrent.TimeUnit;

/**
 * Timeout default starter:subscribe a schedule.
 */
public class TimeoutStarter implements TimeoutBase.TimeoutStarterFactory {
    public final long timeout;
    public final TimeUnit unit;

    public TimeoutStarter(long timeout, TimeUnit unit) {
        this.timeout = timeout;
        this.unit = unit;
    }

    @Override
    public Subscription schedule(TimeoutBase.Subscriber subscriber, Long seqId, Scheduler.Worker2 worker) {
        return worker.schedule(
                new TimeoutAction(this, subscriber, seqId)
                , timeout, unit);
    }
}
