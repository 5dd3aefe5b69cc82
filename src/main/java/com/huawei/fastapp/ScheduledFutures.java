/*
 * Static helpers that forward each scheduling call unchanged to a Guava
 * ListeningScheduledExecutorService and return its result typed as a raw ScheduledFuture.
 */
package com.huawei.fastapp;

import com.google.common.util.concurrent.ListeningScheduledExecutorService;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ScheduledFutures {

    public static ScheduledFuture scheduleRunnable(ListeningScheduledExecutorService executorService, Runnable runnable, long delay, TimeUnit timeUnit) {
        return executorService.schedule(runnable, delay, timeUnit);
    }

    /**
     * The raw Callable leaves the value type of the returned future unchecked.
     */
    public static ScheduledFuture scheduleCallable(ListeningScheduledExecutorService executorService, Callable callable, long delay, TimeUnit timeUnit) {
        return executorService.schedule(callable, delay, timeUnit);
    }

    /**
     * At a fixed rate, runs are timed from the first start; with a fixed delay, as below, each
     * wait begins after the previous run ends.
     */
    public static ScheduledFuture scheduleAtFixedRate(ListeningScheduledExecutorService executorService, Runnable runnable, long initialDelay, long period, TimeUnit timeUnit) {
        return executorService.scheduleAtFixedRate(runnable, initialDelay, period, timeUnit);
    }

    public static ScheduledFuture scheduleWithFixedDelay(ListeningScheduledExecutorService executorService, Runnable runnable, long initialDelay, long delay, TimeUnit timeUnit) {
        return executorService.scheduleWithFixedDelay(runnable, initialDelay, delay, timeUnit);
    }
}
