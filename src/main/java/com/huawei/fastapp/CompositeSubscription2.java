/*
 * RxJava subscription container that unsubscribes all held subscriptions at once. The volatile
 * unsubscribed flag is checked before and again inside the monitor, so most calls after
 * unsubscription never lock. Once unsubscribe has run, add2 immediately unsubscribes anything
 * passed in. clear empties the container without closing it, so later adds are still kept.
 * Children are unsubscribed outside the lock.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public final class CompositeSubscription2
        implements rx.Subscription {

    public List<rx.Subscription> subscriptions;
    public volatile boolean unsubscribed;

    /**
     * Leaves the list null; add2 creates it when first needed.
     */
    public CompositeSubscription2() {
    }

    public CompositeSubscription2(final rx.Subscription... sds) {
        subscriptions = new LinkedList<>(Arrays.asList(sds));
    }

    public CompositeSubscription2(final rx.Subscription sd) {
        subscriptions = new LinkedList<>();
        subscriptions.add(sd);
    }

    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }

    public void add2(final rx.Subscription sd) {
        // An already unsubscribed argument is ignored rather than stored.
        if (sd.isUnsubscribed()) {
            return;
        }
        if (!unsubscribed) {
            synchronized (this) {
                if (!unsubscribed) {
                    List<rx.Subscription> subs = subscriptions;
                    if (subs == null) {
                        subs = new LinkedList<>();
                        subscriptions = subs;
                    }
                    subs.add(sd);
                    return;
                }
            }
        }
        // Reached only when this container is already unsubscribed, so the newcomer is closed at
        // once instead of leaking.
        sd.unsubscribe();
    }

    public void remove(final rx.Subscription sd) {
        boolean unsubscribe = false;
        if (!unsubscribed) {
            synchronized (this) {
                List<rx.Subscription> subs = subscriptions;
                if (unsubscribed || subs == null) {
                    return;
                }
                // The argument is unsubscribed only if it was actually held here; removing an
                // unknown subscription does nothing.
                unsubscribe = subs.remove(sd);
            }
            if (unsubscribe) {
                sd.unsubscribe();
            }
        }
    }

    public void clear() {
        if (!unsubscribed) {
            List<rx.Subscription> toUnsubscribe;
            synchronized (this) {
                toUnsubscribe = subscriptions;
                // The unsubscribed flag stays false, so the container remains usable after
                // clearing.
                subscriptions = null;
            }
            unsubscribeAll(toUnsubscribe);
        }
    }

    @Override
    public void unsubscribe() {
        if (!unsubscribed) {
            List<rx.Subscription> toUnsubscribe;
            synchronized (this) {
                if (unsubscribed) {
                    return;
                }
                // Set under the lock so exactly one caller takes the list and unsubscribes it.
                unsubscribed = true;
                toUnsubscribe = subscriptions;
                subscriptions = null;
            }
            // we will only get here once
            unsubscribeAll(toUnsubscribe);
        }
    }

    public boolean hasSubscriptions() {
        if (!unsubscribed) {
            synchronized (this) {
                return !unsubscribed && subscriptions != null && !subscriptions.isEmpty();
            }
        }
        return false;
    }

    public static void unsubscribeAll(final Collection<rx.Subscription> subscriptions) {
        if (subscriptions == null) {
            return;
        }
        List<Throwable> es = null;
        // Every subscription is tried even if earlier ones throw; the errors are gathered and
        // rethrown together by throwIfAny.
        for (rx.Subscription s : subscriptions) {
            try {
                s.unsubscribe();
            } catch (Throwable e) {
                if (es == null) {
                    es = new ArrayList<>();
                }
                es.add(e);
            }
        }
        rx.exceptions.Exceptions.throwIfAny(es);
    }

}
