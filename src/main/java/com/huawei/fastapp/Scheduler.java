package com.huawei.fastapp;

import java.util.concurrent.TimeUnit;

import rx.annotations.Experimental;

/**
 * Scheduler
 */
public abstract class Scheduler {
    /**
     * Gets the current time in milliseconds, as per {@link System#currentTimeMillis()}.
     *
     * @return the current time in milliseconds, not monotonic
     */
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Creates a {@link Scheduler.Worker3} that executes actions.
     *
     * @return a Worker3 to schedule actions on
     */
    public abstract Scheduler.Worker3 createWorker();

    /**
     * Tolerance for clock drift in nanoseconds (default 15 minutes) for periodic scheduling, read from the
     * "rx.scheduler.drift-tolerance" system property in minutes.
     */
    public static final long DRIFT_TOLERANCE_NANOS = TimeUnit.MINUTES.toNanos(Long.getLong("rx.scheduler.drift-tolerance", 15));

    /**
     * Wraps this scheduler, combining the scheduled work with the given function.
     *
     * @param combine the function that combines the scheduled work
     * @return a scheduler that is also a {@link Subscription2}
     */
    @Experimental
    public <S extends Scheduler & rx.Subscription> S wrapAction(rx.functions.Func1<rx.Observable<rx.Observable<rx.Completable>>, rx.Completable> combine) {
        return (S) new WrappedScheduler(combine, this);
    }

    /**
     * Used to create task queues to be used for ordered execution of actions.
     */
    public abstract static class Worker3 implements rx.Subscription {
        /**
         * Gets the current time in milliseconds, as per {@link System#currentTimeMillis()}.
         *
         * @return the current time in milliseconds, not monotonic.
         */
        public long nowMillis() {
            return System.currentTimeMillis();
        }

        /**
         * Schedules an action to be executed.
         *
         * @param action
         *            action to schedule
         * @return a subscription to be able to unsubscribe from action
         */
        public abstract rx.Subscription schedule(Callback3 action);

        /**
         * Schedules an action to be executed after a delay.
         *
         * @param action
         *            action to schedule
         * @param delayTime
         *            time to wait before executing action
         * @param unit
         *            time units the delay time is expressed in
         * @return a subscription to be able to unsubscribe from action
         */
        public abstract rx.Subscription schedule(Callback3 action, long delayTime, TimeUnit unit);

        /**
         * Schedules a cancelable action to be executed periodically. Each run schedules the next one after the
         * action has completed.
         *
         * @param action
         *          the Callback3 to execute periodically
         * @param initialDelay
         *          time to wait before executing the action the first time
         * @param period
         *          the time interval to wait each time in between executing the action
         * @param unit
         *          the time unit the interval above is given in
         * @return a subscription to be able to prevent future invocations of the action
         */
        public rx.Subscription schedulePeriodically(final Callback3 action, long initialDelay, long period, TimeUnit unit) {
            final long periodInNanos = unit.toNanos(period);
            final long startInNanos = TimeUnit.MILLISECONDS.toNanos(nowMillis());
            final long firstNowNanos = startInNanos + unit.toNanos(initialDelay);

            final SubscriptionRef first = new SubscriptionRef();
            // The returned subscription wraps the first scheduling and is replaced on each run, so
            // unsubscribing it stops whichever run is pending.
            final SubscriptionRef subscription = new SubscriptionRef(first);

            first.setIfNotUnsubscribed(schedule(new Callback3() {
                public long count;
                public long lastNowNanos = startInNanos;
                public long startInNanosTrack = firstNowNanos;

                @Override
                public void call() {
                    action.call();
                    // Checked after the action so an unsubscribe made inside the action stops
                    // repetition.
                    if (!subscription.isUnsubscribed()) {
                        long nextTick;

                        long nowNanos = TimeUnit.MILLISECONDS.toNanos(nowMillis());
                        // If the clock moved in a direction quite a bit, rebase the repetition period
                        if (nowNanos + DRIFT_TOLERANCE_NANOS < lastNowNanos
                                || nowNanos >= lastNowNanos + periodInNanos + DRIFT_TOLERANCE_NANOS) {
                            nextTick = nowNanos + periodInNanos;
                            /*
                             * Shift the start point back by the period * count in order to get the next gated time.
                             */
                            startInNanosTrack = nextTick - (periodInNanos * ++count);
                        } else {
                            // Ticks come from the fixed start, not from when the action ended, so
                            // run time does not accumulate. E.g. with a 100 ms period and a run
                            // that finishes 30 ms after its tick, the next delay is 70 ms.
                            nextTick = startInNanosTrack + (++count * periodInNanos);
                        }
                        // Saved so the next run can compare against this run's clock reading.
                        lastNowNanos = nowNanos;

                        long delay = nextTick - nowNanos;
                        subscription.setIfNotUnsubscribed(schedule(this, delay, TimeUnit.NANOSECONDS));
                    }
                }
            }, initialDelay, unit));

            return subscription;
        }
    }
}
