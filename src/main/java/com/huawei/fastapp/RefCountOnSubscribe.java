/*
 * Shares one connection of a connectable source among many subscribers by counting them. The first
 * subscriber connects the source under the lock; the connect action adds the connection to the
 * current composite and subscribes that first subscriber, while later ones just subscribe. Each
 * subscriber carries an unsubscriber that decrements the count and disconnects at zero, and a
 * completed or failed source resets the count so the next subscriber reconnects.
 */
package com.huawei.fastapp;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * An implementation of {@link Observable2.OnSubscribe} that wraps a {@link ConnectableObservable} and
 * performs reference counting on a per-{@link Subscriber} basis.
 * @param <T> the value type
 */
public final class RefCountOnSubscribe<T> implements Observable2.OnSubscribe<T> {
    public final ConnectableObservable<? extends T> source;

    /**
     * Composite for the current connection; replaced by a fresh one after each disconnect, and
     * closures compare it by identity to ignore an older connection.
     */
    public volatile rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    public final AtomicInteger subscriberCount = new AtomicInteger(0);

    public final ReentrantLock lock = new ReentrantLock();

    public RefCountOnSubscribe(ConnectableObservable<? extends T> source) {
        this.source = source;
    }

    @Override
    public void call(Subscriber<? super T> subscriber) {
        lock.lock();
        if (subscriberCount.incrementAndGet() == 1) {
            // The lock is normally released inside the connect action; writeLocked tells this
            // block whether that happened, so it unlocks only when connect returned or threw
            // without running the action.
            final AtomicBoolean writeLocked = new AtomicBoolean(true);
            try {
                source.connect(createConnectAction(subscriber, writeLocked));
            } finally {
                if (writeLocked.get()) {
                    lock.unlock();
                }
            }
        } else {
            try {
                doSubscribe(subscriber, subscriptions);
            } finally {
                lock.unlock();
            }
        }
    }

    public final Subscription createUnsubscriber(final rx.subscriptions.CompositeSubscription subscription) {
        return Subscriptions.create(new Action() {
            @Override
            public void call() {
                lock.lock();
                try {
                    // Stale unsubscribers from a replaced composite are ignored. Example: two
                    // subscribers give count 2; the first unsubscribe leaves 1, the second reaches
                    // 0, disconnects and installs a new composite.
                    if (subscriptions == subscription && subscriberCount.decrementAndGet() == 0) {
                        subscriptions.unsubscribe();
                        subscriptions = new rx.subscriptions.CompositeSubscription();
                    }
                } finally {
                    lock.unlock();
                }
            }
        });
    }

    public void doSubscribe(final Subscriber<? super T> subscriber, final rx.subscriptions.CompositeSubscription currentSubscription) {
        subscriber.add(createUnsubscriber(currentSubscription));
        source.unsafeSubscribe(new Subscriber<T>(subscriber) {
            public void resetOnTerminate() {
                lock.lock();
                try {
                    // The connection is dropped and the count set to 0 before completion or error
                    // is forwarded, so a subscriber arriving afterwards reconnects.
                    if (subscriptions == currentSubscription) {
                        subscriptions.unsubscribe();
                        subscriptions = new rx.subscriptions.CompositeSubscription();
                        subscriberCount.set(0);
                    }
                } finally {
                    lock.unlock();
                }
            }

            @Override
            public void onCompleted() {
                resetOnTerminate();
                subscriber.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                resetOnTerminate();
                subscriber.onError(e);
            }

            @Override
            public void onNext(T t) {
                subscriber.onNext(t);
            }
        });
    }

    public final Action1<Subscription> createConnectAction(final Subscriber<? super T> subscriber,
                    final AtomicBoolean writeLocked) {
        return new Action1<Subscription>() {
            @Override
            public void call(Subscription subscription) {
                try {
                    // Adding the connection to the composite lets a later unsubscribe of the
                    // composite disconnect the source.
                    subscriptions.add(subscription);
                    doSubscribe(subscriber, subscriptions);
                } finally {
                    lock.unlock();
                    writeLocked.set(false);
                }
            }
        };
    }
}
