package com.huawei.fastapp;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Keeps track of the number of child subscriptions and unsubscribes the
 * underlying single subscription once all children unsubscribe.
 */
public final class RefCountSubscription implements rx.Subscription {

    /**
     * The starting state is still subscribed, with zero children. The state is immutable, so this
     * one object can be shared by every instance.
     */
    public static final State INITIAL_STATE = new State(false, 0);

    /**
     * Holds the current state value.
     * */
    public final AtomicReference<State> state = new AtomicReference<State>(INITIAL_STATE);

    /** The actual, single upstream subscription. */
    public final rx.Subscription s;

    /**
     * The immutable state class for
     * this.
     * */
    public static final class State {
        public final boolean isUnsubscribed;

        public final int childCount;

        public State(boolean unsubscribed, int children) {
            this.isUnsubscribed = unsubscribed;
            this.childCount = children;
        }

        public State addChild() {
            return new State(isUnsubscribed, childCount + 1);
        }

        public State removeChild() {
            return new State(isUnsubscribed, childCount - 1);
        }

        public State markUnsubscribed() {
            return new State(true, childCount);
        }
    }

    public RefCountSubscription(rx.Subscription s) {
        // A null upstream is rejected here, so s is never null later.
        if (s == null) {
            throw new IllegalArgumentException("s");
        }
        this.s = s;
    }

    /**
     * Returns a new child subscription to this RefCountSubscription and increments its
     * child count.
     *
     * @return the new child subscription
     */
    public rx.Subscription createChild() {
        // This is a compare-and-set retry loop. If another thread changes the state between get
        // and set, it reads again. Once the parent is unsubscribed, new children get an
        // already-unsubscribed subscription and the count is left unchanged.
        for (;;) {
            State oldState = state.get();
            if (oldState.isUnsubscribed) {
                return Subscriptions.unsubscribed();
            }
            State newState = oldState.addChild();
            if (state.compareAndSet(oldState, newState)) {
                return new ChildSubscription(this);
            }
        }
    }

    /**
     * Decrements the number of children and unsubscribes the underlying single subscription if
     * the main subscription has been unsubscribed and there are no more children.
     */
    public void releaseChild() {
        for (;;) {
            // get a snapshot
            State oldState = state.get();
            // decrement child count
            State newState = oldState.removeChild();
            // The upstream check uses the state this thread installed. For example, unsubscribe()
            // with two children gives (true, 2), and the second release gives (true, 0), which
            // unsubscribes s.
            if (state.compareAndSet(oldState, newState)) {
                unsubscribeUpstreamIfIdle(newState);
                return;
            }
        }
    }

    /**
     * Unsubscribes upstream if the child count is zero and the main has been unsubscribed.
     *
     * @param state the current state snapshot
     */
    public final void unsubscribeUpstreamIfIdle(State state) {
        if (state.isUnsubscribed) {
            if (state.childCount == 0) {
                s.unsubscribe();
            }
        }
    }

    @Override
    public boolean isUnsubscribed() {
        return state.get().isUnsubscribed;
    }

    @Override
    public void unsubscribe() {
        for (;;) {
            State oldState = state.get();
            // A repeated unsubscribe is a no-op, so this call can move the state to unsubscribed
            // only once.
            if (oldState.isUnsubscribed) {
                return;
            }
            State newState = oldState.markUnsubscribed();
            if (state.compareAndSet(oldState, newState)) {
                unsubscribeUpstreamIfIdle(newState);
                return;
            }
        }
    }
    /** 
     * The child subscription management class; releases its parent at most once.
     */
    public static final class ChildSubscription extends AtomicInteger implements rx.Subscription {

        /**
         * serialVersionUID
         */
        private static final long serialVersionUID = 7005765588239987643L;

        public final RefCountSubscription parent;

        public ChildSubscription(RefCountSubscription parent) {
            this.parent = parent;
        }

        @Override
        public boolean isUnsubscribed() {
            // 0 means active and 1 means released.
            return get() != 0;

        }

        @Override
        public void unsubscribe() {
            // The 0-to-1 swap lets each child release its parent at most once, even under
            // concurrent calls. This keeps the parent's count from being decremented twice.
            if (compareAndSet(0, 1)) {
                parent.releaseChild();
            }
        }

    }
}
