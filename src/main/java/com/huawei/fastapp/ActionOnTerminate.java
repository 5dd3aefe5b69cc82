/*
 * Operator that passes each item and terminal event to the downstream subscriber, then runs the
 * supplied callback after either onCompleted or onError. An exception thrown by the callback is
 * logged and reported, not passed on.
 */
package com.huawei.fastapp;

public final class ActionOnTerminate<T> implements rx.Observable.Operator<T, T> {
    public final Callback3 action;

    /**
     * A null callback is rejected here, so runAction never has to check for one.
     */
    public ActionOnTerminate(Callback3 action) {
        if (action == null) {
            throw new NullPointerException("Action can not be null");
        }
        this.action = action;
    }

    @Override
    public rx.Subscriber<? super T> call(final rx.Subscriber<? super T> subscriber) {
        // Passing the downstream subscriber to the super constructor makes the two share one
        // subscription list, so unsubscribing downstream also unsubscribes this wrapper.
        return new rx.Subscriber<T>(subscriber) {
            public void runAction() {
                try {
                    ActionOnTerminate.this.action.call();
                } catch (Throwable e) {
                    ErrorLogger.handle(e);
                    RxPlugins.reportError(e);
                }
            }

            @Override
            public void onCompleted() {
                // The finally block runs the callback even when the downstream onCompleted or
                // onError throws.
                try {
                    subscriber.onCompleted();
                } finally {
                    runAction();
                }
            }

            @Override
            public void onError(Throwable e) {
                try {
                    subscriber.onError(e);
                } finally {
                    runAction();
                }
            }

            @Override
            public void onNext(T t) {
                subscriber.onNext(t);
            }
        };
    }
}
