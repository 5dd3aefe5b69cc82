/*
 * Implements an RxJava 1 map operator. Each subscription wraps the downstream subscriber in a
 * MapSubscriber and registers it, so unsubscribing downstream also stops the upstream. It then
 * subscribes that wrapper to the source. Each item goes through the mapper and is passed on. If
 * the mapper throws, the wrapper unsubscribes from the source and sends downstream an error that
 * carries the failing value.
 */
package com.huawei.fastapp;

import rx.exceptions.OnErrorThrowable;

public final class MapOperatorOnSubscribe<T, R> implements rx.Observable.OnSubscribe<R> {
    public final rx.Observable<T> source;
    public final rx.functions.Func1<? super T, ? extends R> mapper;

    public MapOperatorOnSubscribe(rx.Observable<T> source, rx.functions.Func1<? super T, ? extends R> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    public void call(rx.Subscriber<? super R> t) {
        MapSubscriber<T, R> parent = new MapSubscriber<>(t, this.mapper);
        t.add(parent);
        // unsafeSubscribe skips the SafeSubscriber wrapper, so MapSubscriber enforces the
        // terminal-event rules itself through done.
        this.source.unsafeSubscribe(parent);
    }

    /**
     * Holds the downstream subscriber and the mapper; done records that an error has already been
     * delivered.
     */
    public static final class MapSubscriber<T, R> extends rx.Subscriber<T> {

        public final rx.Subscriber<? super R> actual;

        public final rx.functions.Func1<? super T, ? extends R> mapper;

        public boolean done;

        public MapSubscriber(rx.Subscriber<? super R> actual, rx.functions.Func1<? super T, ? extends R> mapper) {
            this.actual = actual;
            this.mapper = mapper;
        }

        @Override
        public void onNext(T t) {
            R result;

            try {
                result = mapper.call(t);
            } catch (Throwable ex) {
                ErrorLogger.throwIfFatal(ex);
                unsubscribe();
                onError(OnErrorThrowable.addValueAsLastCause(ex, t));
                return;
            }

            actual.onNext(result);
        }

        @Override
        public void onError(Throwable e) {
            // An error that arrives after termination goes to the RxPlugins error hook instead of
            // downstream.
            if (done) {
                RxPlugins.onError(e);
                return;
            }
            done = true;
            actual.onError(e);
        }

        @Override
        public void onCompleted() {
            if (done) {
                return;
            }
            actual.onCompleted();
        }

        /**
         * Passes the producer straight through, because map emits exactly one item per input and
         * downstream requests can reach the source unchanged.
         */
        @Override
        public void setProducer(rx.Producer p) {
            actual.setProducer(p);
        }
    }

}
