/*
 * Bridges this package's Scheduler, Worker3 and Callback3 types with RxJava 1's rx.Scheduler so
 * that SchedulerWhen can pace work. The constructor wraps actualScheduler in an rx.Scheduler whose
 * workers turn each Action0 into a Callback3 for a Worker3 of actualScheduler. createWorker goes
 * the other way, turning each Callback3 into an Action0 on a SchedulerWhen worker. A task
 * therefore passes from Callback3 to Action0, through SchedulerWhen, and back to Callback3 on the
 * real worker. Unsubscribing this scheduler unsubscribes SchedulerWhen.
 */
package com.huawei.fastapp;

import java.util.concurrent.TimeUnit;

import rx.functions.Action0;
import rx.internal.schedulers.SchedulerWhen;

/**
 * The scheduler that Scheduler.wrapAction returns: the actions of its workers run on the wrapped scheduler, at the
 * pace that the combining function gives them (RxJava's SchedulerWhen, over this package's Scheduler).
 */
public class WrappedScheduler extends Scheduler implements rx.Subscription {
    public final SchedulerWhen schedulerWhen;

    public WrappedScheduler(rx.functions.Func1<rx.Observable<rx.Observable<rx.Completable>>, rx.Completable> combine,
        final Scheduler actualScheduler) {
        // SchedulerWhen accepts only an rx.Scheduler, so the package Scheduler is adapted here.
        // combine receives each worker's actions and decides when they may run.
        this.schedulerWhen = new SchedulerWhen(combine, new rx.Scheduler() {
            @Override
            public Worker createWorker() {
                // Each rx worker owns its own Worker3 and ends it when that rx worker is
                // unsubscribed.
                final Worker3 worker = actualScheduler.createWorker();
                return new Worker() {
                    @Override
                    public rx.Subscription schedule(Action0 action) {
                        return worker.schedule(toCallback(action));
                    }

                    @Override
                    public rx.Subscription schedule(Action0 action, long delayTime, TimeUnit unit) {
                        return worker.schedule(toCallback(action), delayTime, unit);
                    }

                    @Override
                    public long now() {
                        // Time is read from the wrapped worker, in milliseconds, as the rx Worker
                        // contract uses.
                        return worker.nowMillis();
                    }

                    @Override
                    public void unsubscribe() {
                        worker.unsubscribe();
                    }

                    @Override
                    public boolean isUnsubscribed() {
                        return worker.isUnsubscribed();
                    }
                };
            }

            @Override
            public long now() {
                return actualScheduler.currentTimeMillis();
            }
        });
    }

    /**
     * Wraps the action so that running the Callback3 simply calls it.
     */
    public static Callback3 toCallback(final Action0 action) {
        return new Callback3() {
            @Override
            public void call() {
                action.call();
            }
        };
    }

    @Override
    public Worker3 createWorker() {
        // Each Worker3 handed out gets its own SchedulerWhen worker, so its tasks pass through
        // combine before reaching actualScheduler.
        final rx.Scheduler.Worker worker = schedulerWhen.createWorker();
        return new Worker3() {
            @Override
            public rx.Subscription schedule(final Callback3 action) {
                return worker.schedule(new Action0() {
                    @Override
                    public void call() {
                        action.call();
                    }
                });
            }

            @Override
            public rx.Subscription schedule(final Callback3 action, long delayTime, TimeUnit unit) {
                return worker.schedule(new Action0() {
                    @Override
                    public void call() {
                        action.call();
                    }
                }, delayTime, unit);
            }

            @Override
            public long nowMillis() {
                return worker.now();
            }

            @Override
            public void unsubscribe() {
                worker.unsubscribe();
            }

            @Override
            public boolean isUnsubscribed() {
                return worker.isUnsubscribed();
            }
        };
    }

    @Override
    public void unsubscribe() {
        schedulerWhen.unsubscribe();
    }

    @Override
    public boolean isUnsubscribed() {
        return schedulerWhen.isUnsubscribed();
    }
}
