package com.huawei.fastapp;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds a Subscription that can be set or replaced atomically. Once this SubscriptionRef has been
 * unsubscribed, any Subscription passed in afterwards is unsubscribed immediately.
 */
public final class SubscriptionRef extends AtomicReference<rx.Subscription>
        implements rx.Subscription {

    private static final long serialVersionUID = 995205034283130269L;

    /**
     * Constructs an empty SubscriptionRef.
     */
    public SubscriptionRef() {

    }

    /**
     * Constructs a SubscriptionRef with the initial Subscription.
     * @param subscription the Subscription to start with
     */
    public SubscriptionRef(rx.Subscription subscription) {
        // The object is not yet visible to other threads, so an ordered store is enough.
        lazySet(subscription);
    }

    /**
     * Sets the Subscription without unsubscribing the old one. If this SubscriptionRef has been
     * unsubscribed, the new Subscription is unsubscribed.
     * @param newSubscription the Subscription to set
     * @return true if successful, false if this subscription was unsubscribed
     */
    public boolean setIfNotUnsubscribed(rx.Subscription newSubscription) {
        // EmptySubscription.INSTANCE is the terminal marker; once stored, nothing else is ever
        // stored. The loop retries until the CAS wins, and the previous value is dropped without
        // being unsubscribed.
        for (;;) {
            rx.Subscription currentSubscription = get();
            if (currentSubscription == EmptySubscription.INSTANCE) {
                if (newSubscription != null) {
                    newSubscription.unsubscribe();
                }
                return false;
            }
            if (compareAndSet(currentSubscription, newSubscription)) {
                return true;
            }
        }
    }

    /**
     * Tries to set the Subscription once without unsubscribing the old one. If this
     * SubscriptionRef has been unsubscribed, the new Subscription is unsubscribed and false is
     * returned.
     * @param newSubscription the Subscription to set
     * @return false if this subscription was unsubscribed, true otherwise
     */
    public boolean trySetSubscription(rx.Subscription newSubscription) {
        rx.Subscription currentSubscription = get();
        if (currentSubscription == EmptySubscription.INSTANCE) {
            if (newSubscription != null) {
                newSubscription.unsubscribe();
            }
            return false;
        }
        if (compareAndSet(currentSubscription, newSubscription)) {
            return true;
        }
        // failed due to race, check if we have been unsubscribed concurrently
        currentSubscription = get();
        if (currentSubscription == EmptySubscription.INSTANCE) {
            if (newSubscription != null) {
                newSubscription.unsubscribe();
            }
            return false;
        }
        return true;
    }

    /**
     * Replaces the current Subscription with the given one and will unsubscribe the old one or
     * unsubscribes immediately if this SubscriptionRef has been unsubscribed.
     * @param newSubscription the new Subscription to set
     * @return false to indicate the Subscription has been unsubscribed
     */
    public boolean replaceAndUnsubscribeOld(rx.Subscription newSubscription) {
        for (;;) {
            rx.Subscription currentSubscription = get();
            if (currentSubscription == EmptySubscription.INSTANCE) {
                if (newSubscription != null) {
                    newSubscription.unsubscribe();
                }
                return false;
            }
            if (compareAndSet(currentSubscription, newSubscription)) {
                // The old value is unsubscribed only after the CAS wins, so exactly one thread
                // releases it.
                if (currentSubscription != null) {
                    currentSubscription.unsubscribe();
                }
                return true;
            }
        }
    }

    /**
     * Tries once to replace the current Subscription with the given one. If this SubscriptionRef
     * has been unsubscribed, the new Subscription is unsubscribed and false is returned; if the
     * replacement loses a race, the new Subscription is unsubscribed as well.
     * @param newSubscription the new Subscription to set
     * @return true if the replacement succeeded or this was unsubscribed during the race
     */
    public boolean tryReplaceSubscription(rx.Subscription newSubscription) {
        rx.Subscription currentSubscription = get();

        if (currentSubscription == EmptySubscription.INSTANCE) {
            if (newSubscription != null) {
                newSubscription.unsubscribe();
            }
            return false;
        }
        if (compareAndSet(currentSubscription, newSubscription)) {
            return true;
        }
        // After a lost race, newSubscription is always unsubscribed. The result is true only when
        // the winning thread was an unsubscribe.
        currentSubscription = get();
        if (newSubscription != null) {
            newSubscription.unsubscribe();
        }
        return currentSubscription == EmptySubscription.INSTANCE;
    }
    @Override
    public boolean isUnsubscribed() {
        return get() == EmptySubscription.INSTANCE;
    }

    @Override
    public void unsubscribe() {
        // The plain read avoids a write once already unsubscribed. getAndSet lets only the thread
        // that installs the marker unsubscribe the previous value, so it is released once.
        rx.Subscription currentSubscription = get();
        if (currentSubscription != EmptySubscription.INSTANCE) {
            currentSubscription = getAndSet(EmptySubscription.INSTANCE);
            if (currentSubscription != null && currentSubscription != EmptySubscription.INSTANCE) {
                currentSubscription.unsubscribe();
            }
        }
    }

    /**
     * Returns the current Subscription, an unsubscribed Subscription if
     * this has been unsubscribed or null if this has not yet received a Subscription.
     * @return the current Subscription, an unsubscribed Subscription if
     * this has been unsubscribed or null if this has not yet received a Subscription
     */
    public rx.Subscription getOrEmpty() {
        // The marker itself is never returned; callers get Subscriptions.unsubscribed() in its
        // place.
        rx.Subscription s = super.get();
        if (s == EmptySubscription.INSTANCE) {
            return Subscriptions.unsubscribed();
        }
        return s;
    }
}
