/*
 * A scheduled task that, when run, tells the subscriber a timeout fired. It passes along the
 * sequence id that TimeoutStarter.schedule supplied.
 */
package com.huawei.fastapp;

/**
 * Action:do timeout
 */
public class TimeoutAction implements Action {
    public final TimeoutStarter starter;
    public final TimeoutBase.Subscriber subscriber;
    /**
     * Holds the seqId from TimeoutStarter.schedule, despite the field's name.
     */
    public final Long time;

    public TimeoutAction(TimeoutStarter starter, TimeoutBase.Subscriber subscriber, Long time) {
        this.starter = starter;
        this.subscriber = subscriber;
        this.time = time;
    }

    @Override
    public void call() {
        subscriber.onTimeout(time);
    }
}
