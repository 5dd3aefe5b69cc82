package com.huawei.fastapp;

import java.util.concurrent.atomic.AtomicReference;

public final class Subscription implements rx.Subscription {

    /**
     * Action to call when unsubscribe() is called.
     */
    public final AtomicReference<Callback3> action;

    /**
     * Action that does nothing when called.
     */
    public static final Callback3 UNSUBSCRIBED = new Callback3() {
        @Override
        public void call() {
            // Do Nothing
        }
    };

    /**
     * Creates a new empty Subscription.
     */
    public Subscription() {
        action = new AtomicReference<Callback3>();
    }

    /**
     * Creates a new Subscription with the supplied action.
     *
     * @param action The action to call on unsubscribe.
     */
    public Subscription(Callback3 action) {
        this.action = new AtomicReference<Callback3>(action);
    }

    /**
     * Creates a new instance of the Subscription class with no action defined.
     *
     * @return A new Subscription instance with no action.
     */
    public static Subscription create() {
        return new Subscription();
    }

    /**
     * Helper method that creates a Subscription with the supplied action.
     *
     * @param action The action to call on unsubscribe.
     * @return A new Subscription instance with the action defined.
     */
    public static Subscription of(Callback3 action) {
        return new Subscription(action);
    }

    /**
     * Checks the unsubscribed state of this Subscription.
     *
     * @return True if unsubscribe has already been called, false otherwise.
     */
    @Override
    public boolean isUnsubscribed() {
        // Only true once the action has been replaced by UNSUBSCRIBED. A subscription created with
        // UNSUBSCRIBED as its action reports true from the start.
        return action.get() == UNSUBSCRIBED;
    }

    /**
     * Performs the unsubscribe action.
     *
     * @throws RuntimeException Any exception that was thrown during the call will get rethrown.
     */
    @Override
    public void unsubscribe() {
        // The plain read skips a write once unsubscribed. getAndSet hands the old action to only
        // one of several concurrent callers, so it runs at most once.
        Callback3 currentAction = action.get();
        if (currentAction != UNSUBSCRIBED) {
            currentAction = action.getAndSet(UNSUBSCRIBED);
            // The action is null when the no-argument constructor was used.
            if (currentAction != null && currentAction != UNSUBSCRIBED) {
                currentAction.call();
            }
        }
    }
}
