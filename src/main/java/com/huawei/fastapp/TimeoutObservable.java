/*
 * Applies one fixed duration to both the starter timeout and the fallback timeout. It passes both,
 * with the other source and the scheduler, to TimeoutBase.
 */
package com.huawei.fastapp;

import java.util.concurrent.TimeUnit;

/**
 * Timeout with a fixed duration.
 */
public final class TimeoutObservable<T> extends TimeoutBase<T> {

    public TimeoutObservable(long timeout, TimeUnit unit, Observable2<? extends T> other, Scheduler scheduler) {
        super(new TimeoutStarter(timeout, unit), new TimeoutFallbackStarter(timeout, unit), other, scheduler);
    }
}
