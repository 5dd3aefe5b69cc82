package com.huawei.fastapp;

/**
 * Subscribes the source through a subscriber that the operator builds around the downstream
 * subscriber.
 */
public final class LiftedOnSubscribe<T, R> implements Observable3.OnSubscribe<R> {

    public final Observable3.OnSubscribe<T> source;

    public final Observable3.Operator<? extends R, ? super T> operator;

    public LiftedOnSubscribe(Observable3.OnSubscribe<T> source,
            Observable3.Operator<? extends R, ? super T> operator) {
        this.source = source;
        this.operator = operator;
    }

    @Override
    public void call(Subscriber2<? super R> o) {
        try {
            // If building the lifted subscriber throws, there is no st yet, so the outer catch
            // sends the error to o.
            Subscriber2<? super T> st = RxPlugins.onLift(operator).call(o);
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
