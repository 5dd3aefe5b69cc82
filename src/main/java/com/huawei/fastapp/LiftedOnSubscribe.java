package com.huawei.fastapp;

/**
 * Subscribes the source through a subscriber that the operator builds around the downstream
 * subscriber.
 */
public final class LiftedOnSubscribe<T, R> implements rx.Observable.OnSubscribe<R> {

    public final rx.Observable.OnSubscribe<T> source;

    public final rx.Observable.Operator<? extends R, ? super T> operator;

    public LiftedOnSubscribe(rx.Observable.OnSubscribe<T> source,
            rx.Observable.Operator<? extends R, ? super T> operator) {
        this.source = source;
        this.operator = operator;
    }

    @Override
    public void call(rx.Subscriber<? super R> o) {
        try {
            // If building the lifted subscriber throws, there is no st yet, so the outer catch
            // sends the error to o.
            rx.Subscriber<? super T> st = RxPlugins.onLift(operator).call(o);
            try {
                // new Subscriber created and being subscribed with so 'onStart' it
                st.onStart();
                source.call(st);
            } catch (Throwable e) {
                // errors from the source go to the lifted subscriber
                ErrorLogger.handle(e);
                st.onError(e);
            }
        } catch (Throwable e) {
            ErrorLogger.handle(e);
            // if the lift function failed, pass the error to the final Subscriber
            o.onError(e);
        }
    }
}
