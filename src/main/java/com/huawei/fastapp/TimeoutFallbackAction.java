/*
 * A task scheduled by TimeoutFallbackStarter that, when run, reports a timeout to its subscriber.
 * It passes along the sequence id captured at scheduling.
 */
package com.huawei.fastapp;

/**
 * Action run when the fallback timeout fires.
 */
public class TimeoutFallbackAction implements Action {
    public final TimeoutFallbackStarter starter;
    public final TimeoutBase.Subscriber subscriber;
    /**
     * Holds the seqId from TimeoutFallbackStarter.schedule, not a duration.
     */
    public final Long time;

    public TimeoutFallbackAction(TimeoutFallbackStarter starter, TimeoutBase.Subscriber subscriber, Long time) {
        this.starter = starter;
        this.subscriber = subscriber;
        this.time = time;
    }

    @Override
    public void call() {
        subscriber.onTimeout(time);
    }
}
