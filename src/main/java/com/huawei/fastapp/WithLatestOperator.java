/*
 * Pairs each main-stream item with the most recent secondSource item through combiner and emits
 * the result. Main items that arrive before secondSource has emitted anything are dropped. Both
 * inner subscribers feed one serialized subscriber. Completion of the main side, or an error from
 * either side, ends the output.
 */
package com.huawei.fastapp;

import java.util.concurrent.atomic.AtomicReference;

public final class WithLatestOperator<T, U, R> implements rx.Observable.Operator<R, T> {
    public final rx.Observable<? extends U> secondSource;
    public final BiMapper<? super T, ? super U, ? extends R> combiner;

    public static final Object EMPTY = new Object();

    public WithLatestOperator(rx.Observable<? extends U> secondSource, BiMapper<? super T, ? super U, ? extends R> combiner) {
        this.secondSource = secondSource;
        this.combiner = combiner;
    }



    @Override
    public rx.Subscriber<? super T> call(rx.Subscriber<? super R> t) {
        SerializedSubscriber<R> serial = new SerializedSubscriber<R>(t, false);
        t.add(serial);
        // EMPTY means no secondary value has arrived yet. Because this is a reference check, a
        // null secondary value still counts as received.
        final AtomicReference<Object> current = new AtomicReference<Object>(EMPTY);
        
        rx.Subscriber<T> result = new rx.Subscriber<T>(serial, true) {
            @SuppressWarnings("unchecked")
            @Override
            public void onNext(T t) {
                Object latest = current.get();
                if (latest != EMPTY) {
                    try {
                        R r = combiner.apply(t, (U)latest);

                        serial.onNext(r);
                    } catch (Throwable e) {
                        // An exception from the combiner goes to ErrorLogger.report instead of to
                        // serial.onError.
                        ErrorLogger.report(e, this);
                    }
                }
            }
            
            @Override
            public void onCompleted() {
                serial.onCompleted();
                serial.unsubscribe();
            }
            
            @Override
            public void onError(Throwable e) {
                serial.onError(e);
                serial.unsubscribe();
            }
        };
        
        rx.Subscriber<U> secondary = new rx.Subscriber<U>() {

            @Override
            public void onCompleted() {
                // Once a value has been seen, completion of the secondary is ignored, and main
                // items keep pairing with that last value. Only when no value was ever seen can no
                // output follow, so the stream completes.
                if (current.get() == EMPTY) {
                    serial.onCompleted();
                    serial.unsubscribe();
                }
            }

            @Override
            public void onError(Throwable e) {
                serial.onError(e);
                serial.unsubscribe();
            }

            @Override
            public void onNext(U t) {
                current.set(t);
            }
            
        };
        
        serial.add(result);
        serial.add(secondary);
        
        // Subscribed before result is returned, so the secondary can capture values before the
        // main source starts. unsafeSubscribe skips RxJava's SafeSubscriber wrapping.
        secondSource.unsafeSubscribe(secondary);
        
        return result;
    }

}
