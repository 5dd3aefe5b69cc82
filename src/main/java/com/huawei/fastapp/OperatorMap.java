/*
 * Maps each value from a source Observable4 through a function before passing it downstream. call
 * wraps the downstream subscriber in a MapSubscriber, hands that to subscriber.a and then
 * subscribes it to the source. A failing mapping becomes an error, and only the first error
 * reaches downstream.
 */
package com.huawei.fastapp;

import rx.exceptions.OnErrorThrowable;

public final class OperatorMap<T, R> implements Observable4.SubscribeCallback<R> {
    public final Observable4<T> source;
    public final hw2<? super T, ? extends R> function;

    public OperatorMap(Observable4<T> source, hw2<? super T, ? extends R> function) {
        this.source = source;
        this.function = function;
    }

    @Override
    public void call(fe7<? super R> subscriber) {

        MapSubscriber<T, R> parent = new MapSubscriber<>(subscriber, function);
        // The wrapper is handed over before the source subscription starts, so this happens before
        // any value can arrive.
        subscriber.a(parent);

        source.unsafeSubscribe(parent);
    }

    public static final class MapSubscriber<T, R> extends fe7<T> {
        public final fe7<? super R> downstream;

        public final hw2<? super T, ? extends R> mapper;

        public boolean done;

        public MapSubscriber(fe7<? super R> downstream, hw2<? super T, ? extends R> mapper) {
            this.downstream = downstream;
            this.mapper = mapper;
        }

        @Override
        public void b(T t) {
            R result;

            try {
                result = mapper.call(t);
            } catch (Throwable ex) {
                ErrorLogger.throwIfFatal(ex);
                unsubscribe();
                onError(OnErrorThrowable.addValueAsLastCause(ex, t));
                return;
            }

            downstream.b(result);
        }

        @Override
        public void onError(Throwable e) {
            // Errors after the first go to RxPlugins.onError instead of downstream.
            if (done) {
                RxPlugins.onError(e);
                return;
            }
            done = true;
            downstream.onError(e);
        }
    }
}
