/*
 * Scheduler whose workers run submitted tasks on a given Executor, one at a time and in queue
 * order. Each worker keeps a queue and a work-in-progress counter so that only one drain loop is
 * active at a time. Delayed tasks wait on a timer from ScheduledExecutorPool, then re-enter
 * through scheduleNow. All tasks are tracked in a CompositeSubscription, and unsubscribing the
 * worker cancels that set and clears the queue.
 */
package com.huawei.fastapp;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ExecutorScheduler extends Scheduler {

    public final Executor executor;

    public ExecutorScheduler(Executor executor) {
        this.executor = executor;
    }

    @Override
    public Worker3 createWorker() {
        return new ExecutorWorker(executor);
    }

    public static final class ExecutorWorker
        extends Worker3
        implements Runnable {
        public final Executor executor;

        public final ConcurrentLinkedQueue<ScheduledTask> queue;
        /**
         * Counts tasks submitted but not yet handled by the drain loop in run. Its move from 0 to
         * 1 decides which caller starts that loop.
         */
        public final AtomicInteger wip;

        public final rx.subscriptions.CompositeSubscription subscriptions;
        /**
         * Timer taken from ScheduledExecutorPool, used only to hold delayed tasks until they are
         * due for the queue.
         */
        public final ScheduledExecutorService scheduler;

        public ExecutorWorker(Executor executor) {
            this.executor = executor;
            this.queue = new ConcurrentLinkedQueue<ScheduledTask>();
            this.wip = new AtomicInteger();
            this.subscriptions = new rx.subscriptions.CompositeSubscription();
            this.scheduler = ScheduledExecutorPool.nextExecutor();
        }

        @Override
        public Subscription scheduleNow(final Callback3 action) {
            if (isUnsubscribed()) {
                return Subscriptions.unsubscribed();
            }

            Callback3 decoratedAction = RxPlugins.onScheduleHook(action);

            ScheduledTask run = new ScheduledTask(decoratedAction, subscriptions);
            subscriptions.add(run);

            queue.offer(run);
            // Only the caller that raises wip from 0 submits this worker. Later callers just
            // enqueue, and the running loop picks up their tasks.
            if (wip.getAndIncrement() == 0) {
                try {
                    executor.execute(this);
                } catch (RejectedExecutionException ex) {
                    // On rejection, the task is dropped from the worker's set and the count
                    // restored before the error is reported and rethrown.
                    subscriptions.remove(run);
                    wip.decrementAndGet();
                    RxPlugins.onError(ex);
                    throw ex;
                }
            }

            return run;
        }

        @Override
        public boolean isUnsubscribed() {
            return subscriptions.isUnsubscribed();
        }

        @Override
        public Subscription scheduleDelayed(
            final Callback3 action, long delayTime, TimeUnit unit) {

            if (delayTime <= 0) {
                return scheduleNow(action);
            }

            if (isUnsubscribed()) {
                return Subscriptions.unsubscribed();
            }

            final Callback3 decoratedAction = RxPlugins.onScheduleHook(action);

            // mas collects the holder of the timer task and, once that is due, the subscription of
            // the action resubmitted through scheduleNow.
            final SubscriptionHolder first = new SubscriptionHolder();
            final SubscriptionHolder mas = new SubscriptionHolder();
            mas.add(first);

            subscriptions.add(mas);

            // Unsubscribing the returned handle runs an action that removes mas from the worker's
            // set.
            final Subscription s = Subscriptions.fromAction(new Callback3() {
                @Override
                public void call() {
                    subscriptions.remove(mas);
                }
            });

            final ScheduledTask task =
                new ScheduledTask(new Callback3() {
                    @Override
                    public void call() {
                        if (mas.isUnsubscribed()) {
                            return;
                        }
                        Subscription s2 = scheduleNow(decoratedAction);

                        mas.add(s2);

                        // The exact-class check skips the placeholder that scheduleNow returns
                        // when the worker is already unsubscribed.
                        if (s2.getClass() == ScheduledTask.class) {
                            ((ScheduledTask)s2).attach(s);
                        }
                    }
                });

            first.add(task);

            try {
                task.setFuture(scheduler.schedule(task, delayTime, unit));
            } catch (RejectedExecutionException ex) {
                RxPlugins.onError(ex);
                throw ex;
            }

            return s;
        }

        @Override
        public void run() {
            do {
                if (subscriptions.isUnsubscribed()) {
                    queue.clear();
                    return;
                }
                ScheduledTask t = queue.poll();

                if (t == null) {
                    return;
                }
                if (t.isUnsubscribed()) {
                    // continue jumps to the loop condition, so a cancelled task still decrements
                    // wip.
                    continue;
                }
                // Checked again because the worker may have been unsubscribed while the task was
                // being polled.
                if (subscriptions.isUnsubscribed()) {
                    queue.clear();
                    return;
                }
                t.run();
            } while (wip.decrementAndGet() != 0);
        }

        @Override
        public void unsubscribe() {
            subscriptions.unsubscribe();
            queue.clear();
        }
    }
}
