/*
 * A scheduler whose workers run actions on the calling thread. Each action is stamped with its
 * execution time and an increasing sequence number and put in a priority queue. Whichever caller
 * finds the worker idle drains that queue. Actions added during a drain, even from inside a
 * running action, run in that same loop in time-then-sequence order instead of nesting.
 */
package com.huawei.fastapp;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class TrampolineScheduler extends Scheduler {
    public static final TrampolineScheduler INSTANCE = new TrampolineScheduler();

    @Override
    public Worker3 createWorker() {
        return new TrampolineWorker();
    }

    public static final class TrampolineWorker extends Worker3 implements rx.Subscription {
        public final PriorityBlockingQueue<TimedAction> queue = new PriorityBlockingQueue<>();
        public final Subscription subscription = new Subscription();
        /**
         * Counts enqueued actions not yet drained; the caller that moves it up from 0 is the one
         * that drains.
         */
        public final AtomicInteger wip = new AtomicInteger();
        /**
         * Supplies the tie-breaking sequence, so actions with equal times keep their enqueue
         * order.
         */
        public final AtomicInteger counter = new AtomicInteger();

        @Override
        public rx.Subscription schedule(Callback3 action) {
            return this.enqueue(action, this.nowMillis());
        }

        public final rx.Subscription enqueue(Callback3 action, long execTime) {
            if (this.subscription.isUnsubscribed()) {
                return Subscriptions.unsubscribed();
            }
            final TimedAction timedAction = new TimedAction(action, execTime, this.counter.incrementAndGet());
            this.queue.add(timedAction);
            // Every enqueue increments wip once and every loop pass decrements it once, so the
            // loop ends only after one poll per added action.
            if (this.wip.getAndIncrement() == 0) {
                // the first caller drains the queue on its own thread
                do {
                    TimedAction polled = this.queue.poll();
                    if (polled != null) {
                        polled.action.call();
                    }
                } while (this.wip.decrementAndGet() > 0);

                return Subscriptions.unsubscribed();
            }
            // The action is left pending for the active drain; unsubscribing removes it from the
            // queue if it has not been polled yet.
            return Subscriptions.fromAction(new Callback3() {
                @Override
                public void call() {
                    TrampolineWorker.this.queue.remove(timedAction);
                }
            });
        }

        @Override
        public rx.Subscription schedule(Callback3 action, long delayTime, TimeUnit unit) {
            long execTime = this.nowMillis() + unit.toMillis(delayTime);
            return this.enqueue(new DelayedAction(action, this, execTime), execTime);
        }

        @Override
        public void unsubscribe() {
            this.subscription.unsubscribe();
        }

        @Override
        public boolean isUnsubscribed() {
            return this.subscription.isUnsubscribed();
        }
    }

    public static final class TimedAction implements Comparable<TimedAction> {
        public final Callback3 action;
        public final Long execTimeMillis;
        public final int sequence;

        public TimedAction(Callback3 action, Long execTimeMillis, int sequence) {
            this.action = action;
            this.execTimeMillis = execTimeMillis;
            this.sequence = sequence;
        }

        @Override
        public int compareTo(TimedAction timedAction) {
            // For example, two actions both due at 1000 ms with sequences 4 and 7 compare by
            // sequence, so the one with sequence 4 runs first.
            int result = this.execTimeMillis.compareTo(timedAction.execTimeMillis);
            return result == 0 ? TrampolineScheduler.compareInts(this.sequence, timedAction.sequence) : result;
        }
    }

    public static int compareInts(int left, int right) {
        return left < right ? -1 : (left == right ? 0 : 1);
    }
}
