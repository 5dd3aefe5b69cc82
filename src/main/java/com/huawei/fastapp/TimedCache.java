package com.huawei.fastapp;

import java.util.concurrent.TimeUnit;

/**
 * Timeout operator whose first and per-value timeouts both use the single delay given to the
 * constructor.
 */
public final class TimedCache<T> extends TimeoutOperator<T> {
    // The first timeout and every following one use the same fixed delay.
    public TimedCache(long timeoutValue, TimeUnit unit, rx.Observable<? extends T> other,
                      Scheduler scheduler) {
        // Order matters: the first factory is the first-timeout selector and the second the
        // per-value selector; swapping them breaks their casts.
        super(new TimedScheduleFactory(timeoutValue, unit),
                new ExpiryScheduleFactory(timeoutValue, unit),
                other, scheduler);
    }
}
