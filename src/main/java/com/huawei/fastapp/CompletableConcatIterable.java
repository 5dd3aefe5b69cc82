/*
 * Iterates the sources inside call and subscribes to each completable as soon as it is pulled,
 * without waiting for earlier ones to finish, and gathers their subscriptions in one composite
 * that the downstream can cancel. A work counter starting at 1 stands for the iteration itself,
 * and each inner subscription adds one. The downstream completes only when iteration has ended and
 * every inner source has completed. A shared flag lets exactly one terminal signal reach the
 * downstream: the first error unsubscribes the composite, and any later error goes to
 * RxPlugins.onError instead.
 */
package com.huawei.fastapp;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Subscribes to every completable of the given sources and completes once all of them have completed.
 */
public final class CompletableConcatIterable implements rx.Completable.OnSubscribe {

    public final Iterable<? extends rx.Completable> sources;

    public CompletableConcatIterable(Iterable<? extends rx.Completable> sources) {
        this.sources = sources;
    }

    @Override
    public void call(final rx.CompletableSubscriber cs) {
        final rx.subscriptions.CompositeSubscription set = new rx.subscriptions.CompositeSubscription();
        // The composite is handed downstream before iteration starts, so a cancel during the loop
        // is seen by the isUnsubscribed checks and stops it.
        cs.onSubscribe(set);

        Iterator<? extends rx.Completable> it;

        try {
            it = sources.iterator();
        } catch (Throwable e) {
            cs.onError(e);
            return;
        }

        if (it == null) {
            cs.onError(new NullPointerException("The source iterator returned is null"));
            return;
        }

        // Example: with two sources the count goes 1, 2, 3 as they are subscribed; if both finish
        // during the loop it falls back to 1, and the end of iteration drops it to 0 and
        // completes.
        final AtomicInteger wip = new AtomicInteger(1);
        final AtomicBoolean once = new AtomicBoolean();

        while (!set.isUnsubscribed()) {
            boolean b = false;
            try {
                b = it.hasNext();
            } catch (Throwable e) {
                set.unsubscribe();
                if (once.compareAndSet(false, true)) {
                    cs.onError(e);
                } else {
                    RxPlugins.onError(e);
                }
                return;
            }

            if (!b) {
                // An empty iterable takes the count straight from 1 to 0 here, so the downstream
                // completes at once.
                if (wip.decrementAndGet() == 0) {
                    if (once.compareAndSet(false, true)) {
                        cs.onCompleted();
                    }
                }
                return;
            }

            if (set.isUnsubscribed()) {
                return;
            }

            rx.Completable c;

            try {
                c = it.next();
            } catch (Throwable e) {
                set.unsubscribe();
                if (once.compareAndSet(false, true)) {
                    cs.onError(e);
                } else {
                    RxPlugins.onError(e);
                }
                return;
            }

            if (set.isUnsubscribed()) {
                return;
            }

            // A null element counts as an error; inner sources already subscribed are cancelled
            // through the composite.
            if (c == null) {
                set.unsubscribe();
                NullPointerException npe = new NullPointerException("A completable source is null");
                if (once.compareAndSet(false, true)) {
                    cs.onError(npe);
                } else {
                    RxPlugins.onError(npe);
                }
                return;
            }

            // Incremented before c.unsafeSubscribe gets the observer, because onCompleted may run before that
            // call returns and would otherwise drop the count to 0 too early.
            wip.getAndIncrement();

            c.unsafeSubscribe(new rx.CompletableSubscriber() {
                @Override
                public void onError(Throwable e) {
                    set.unsubscribe();
                    if (once.compareAndSet(false, true)) {
                        cs.onError(e);
                    } else {
                        RxPlugins.onError(e);
                    }
                }

                @Override
                public void onCompleted() {
                    if (wip.decrementAndGet() == 0) {
                        if (once.compareAndSet(false, true)) {
                            cs.onCompleted();
                        }
                    }
                }

                @Override
                public void onSubscribe(rx.Subscription d) {
                    // Each inner subscription joins the composite, so a downstream cancel or a
                    // sibling's error also cancels it.
                    set.add(d);
                }
            });
        }
    }
}
