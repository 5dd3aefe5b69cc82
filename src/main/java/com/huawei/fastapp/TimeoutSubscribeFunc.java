/*
 * Races a source Completable against a timer on a scheduler worker and lets the first outcome
 * through. A shared AtomicBoolean decides the winner. If the source finishes first, its result
 * goes to the observer. If the timer fires first, the observer gets a TimeoutException or, when a
 * fallback is given, the fallback's result. The worker and the source and fallback subscriptions
 * are all passed to one CompositeSubscription, which the observer receives.
 */
package com.huawei.fastapp;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TimeoutSubscribeFunc implements rx.Completable.j0 {
    public final rx.Completable source;
    public final long timeout;
    public final TimeUnit timeUnit;
    public final Scheduler scheduler;
    public final rx.Completable fallback;

    public TimeoutSubscribeFunc(rx.Completable source, long timeout, TimeUnit timeUnit, Scheduler scheduler, rx.Completable fallback) {
        this.source = source;
        this.timeout = timeout;
        this.timeUnit = timeUnit;
        this.scheduler = scheduler;
        this.fallback = fallback;
    }

    @Override
    public void call(final CompletableObserver observer) {
        final rx.subscriptions.CompositeSubscription set = new rx.subscriptions.CompositeSubscription();
        // The observer gets the set before anything is scheduled, so it can cancel the timer and
        // the source together.
        observer.onSubscribe(set);

        final AtomicBoolean once = new AtomicBoolean();

        Scheduler.a_2 w = scheduler.a();
        set.a(w);
        w.scheduleDelayed(new Callback3() {
            @Override
            public void call() {
                // Only the first of timer, source completion or source error wins the flag; later
                // arrivals are dropped.
                if (once.compareAndSet(false, true)) {
                    set.c();

                    if (fallback == null) {
                        observer.onError(new TimeoutException());
                    } else {
                        // The fallback's subscription goes to the same set. Its terminal events
                        // pass straight through without checking once, because the timer already
                        // owns the outcome.
                        fallback.G0(new CompletableObserver() {

                            @Override
                            public void onCompleted() {
                                set.unsubscribe();
                                observer.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                set.unsubscribe();
                                observer.onError(e);
                            }

                            @Override
                            public void onSubscribe(rx.Subscription d) {
                                set.a(d);
                            }

                        });
                    }
                }
            }

        }, timeout, timeUnit);

        // Subscribed only after the timer is scheduled.
        source.G0(new CompletableObserver() {

            @Override
            public void onSubscribe(rx.Subscription d) {
                set.a(d);
            }

            @Override
            public void onCompleted() {
                if (once.compareAndSet(false, true)) {
                    set.unsubscribe();
                    observer.onCompleted();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (once.compareAndSet(false, true)) {
                    set.unsubscribe();
                    observer.onError(e);
                } else {
                    // An error arriving after the race is lost cannot reach the observer, so it
                    // goes to RxPlugins.onError rather than being dropped.
                    RxPlugins.onError(e);
                }
            }

        });
    }
}
