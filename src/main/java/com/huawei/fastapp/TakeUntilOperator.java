package com.huawei.fastapp;

/**
 * Returns the values from the source observable until the other observable produces a value.
 * 
 *
 * @param <T> the source and result value type
 * @param <E> the value type of the other Observable (ignored)
 */
public final class TakeUntilOperator<T, E> implements rx.Observable.Operator<T, T> {

    public final rx.Observable<? extends E> other;

    public TakeUntilOperator(rx.Observable<? extends E> other) {
        this.other = other;
    }

    @Override
    public rx.Subscriber<? super T> call(rx.Subscriber<? super T> child) {
        // Main and other may signal from different threads; serial hands their events to child one
        // at a time.
        final rx.Subscriber<T> serial = new SerializedSubscriber<T>(child, false);
        
        // the other subscriber subscribes to the other source, signals
        // the completion of the main via serial and stops
        rx.Subscriber<E> so = new rx.Subscriber<E>() {
            @Override
            public void onNext(E t) {
                // Any value from other ends the result; the value itself is dropped.
                onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                serial.onError(e);
            }

            @Override
            public void onCompleted() {
                try {
                    serial.onCompleted();
                } finally {
                    serial.unsubscribe();
                }
            }

            @Override
            public void onStart() {
                // Unbounded demand, so other's first value is delivered without waiting for a
                // request.
                request(Long.MAX_VALUE);
            }
        };
        // the main subscriber subscribes to the source and serializes
        // it's terminal events via serial
        rx.Subscriber<T> main = new rx.Subscriber<T>(serial, false) {

            @Override
            public void onNext(T t) {
                serial.onNext(t);
            }

            @Override
            public void onError(Throwable e) {
                try {
                    serial.onError(e);
                } finally {
                    // In finally so the other subscription is torn down even if child's onError
                    // throws.
                    serial.unsubscribe();
                }
            }

            @Override
            public void onCompleted() {
                try {
                    serial.onCompleted();
                } finally {
                    serial.unsubscribe();
                }
            }
        };
        
        // the child gets serialized events and can be terminated
        // from either main or other.
        serial.add(main);
        // Both are children of serial, so unsubscribing serial stops main and other together.
        serial.add(so);
        
        child.add(serial);
        
        // Other is watched before main is handed back to be subscribed to the source.
        other.unsafeSubscribe(so);
        
        return main;
    }

}
