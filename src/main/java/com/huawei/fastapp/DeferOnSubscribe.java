/*
 * Defers creating the Observable until subscription: each call asks the factory for a new source
 * and subscribes the caller to it, or reports a factory failure instead.
 */
package com.huawei.fastapp;

public final class DeferOnSubscribe<T> implements rx.Observable.OnSubscribe<T> {
    public final ResultCallable<? extends rx.Observable<? extends T>> factory;

    public DeferOnSubscribe(ResultCallable<? extends rx.Observable<? extends T>> factory) {
        this.factory = factory;
    }

    @Override
    public void call(rx.Subscriber<? super T> s) {
        rx.Observable<? extends T> o ;

        try {
            o = factory.call();
        } catch (Throwable t) {
            // The early return means the subscriber is never attached to any source after a
            // factory failure.
            ErrorLogger.reportError(t, s);
            return;
        }

        o.unsafeSubscribe(rx.observers.Subscribers.wrap(s));
    }
}
