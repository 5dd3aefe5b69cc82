/*
 * Runs scheduled actions synchronously on the caller's thread through ImmediateWorker instances.
 * INSTANCE is one shared scheduler that every caller can use.
 */
package com.huawei.fastapp;

import java.util.concurrent.TimeUnit;

/**
 * Executes work immediately on the calling thread.
 */
public final class ImmediateScheduler extends Scheduler {
    public static final ImmediateScheduler INSTANCE = new ImmediateScheduler();

    @Override
    public Worker3 createWorker() {
        return new ImmediateWorker();
    }

    public final class ImmediateWorker extends Worker3 implements rx.Subscription {
        public final Subscription subscriptions = new Subscription();

        @Override
        public boolean isUnsubscribed() {
            return subscriptions.isUnsubscribed();
        }

        @Override
        public rx.Subscription schedule(final Callback3 action) {
            // The action finishes before schedule returns, so nothing is left pending. The
            // returned subscription is already unsubscribed.
            action.call();
            return Subscriptions.unsubscribed();
        }

        @Override
        public rx.Subscription schedule(final Callback3 action, long delayTime, TimeUnit unit) {
            // This is an absolute deadline, not a delay. For example, a 2-second delay at
            // scheduler time 1000 ms gives 3000.
            long delayed = ImmediateScheduler.this.currentTimeMillis() + unit.toMillis(delayTime);
        return schedule(new DelayedAction(action, this, delayed));
        }

        @Override
        public void unsubscribe() {
            // Only this worker's subscription container is marked. Actions that already ran are
            // not affected.
            subscriptions.unsubscribe();
        }
    }
}
