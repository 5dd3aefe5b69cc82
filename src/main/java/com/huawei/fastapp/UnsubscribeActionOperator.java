/*
 * Runs an action after each item and after an error that source delivers to a subscriber. call
 * wraps the downstream subscriber in ActionSubscriber, links the wrapper to it and then subscribes
 * the wrapper to source. Each forwarded onNext2 or onError runs the action in a finally block, so
 * it runs even when the downstream handler throws.
 */
package com.huawei.fastapp;

public final class UnsubscribeActionOperator<T> implements Observable4.OnSubscribe<T> {
    public final Observable4<T> source;

    public final Callback3 action;

    public UnsubscribeActionOperator(final Observable4<T> source, final Callback3 action) {
        this.source = source;
        this.action = action;
    }

    @Override
    public void call(final Subscriber<? super T> subscriber) {
        final ActionSubscriber<T> twSubscriber = new ActionSubscriber<>(subscriber, action);
        // The wrapper is linked to the downstream subscriber before source is subscribed, so it is
        // attached before any event can arrive.
        subscriber.addSubscription(twSubscriber);
        source.subscribe(twSubscriber);
    }

    public static final class ActionSubscriber<T> extends Subscriber<T> {
        public final Callback3 action;

        public final Subscriber<? super T> actual;

        public ActionSubscriber(final Subscriber<? super T> actual, final Callback3 action) {
            this.actual = actual;
            this.action = action;
        }

        @Override
        public void onNext2(final T value) {
            try {
                // The action runs once per item, not once per subscription.
                actual.onNext2(value);
            } finally {
                runAction();
            }
        }

        @Override
        public void onError(final Throwable error) {
            try {
                actual.onError(error);
            } finally {
                runAction();
            }
        }

        /**
         * A failing action is passed to ErrorLogger.checkFatal and then RxPlugins.handleError
         * instead of reaching the caller of onNext2 or onError.
         */
        public void runAction() {
            try {
                action.call();
            } catch (Throwable ex) {
                ErrorLogger.checkFatal(ex);
                RxPlugins.handleError(ex);
            }
        }
    }
}
