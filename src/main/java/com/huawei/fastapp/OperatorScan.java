/*
 * Running fold. Each subscription wraps the downstream subscriber in a ScanSubscriber seeded with
 * initialValue and subscribes it to source. Every upstream item then replaces the held value with
 * accumulator(value, item).
 */
package com.huawei.fastapp;

public final class OperatorScan<T, R> implements Observable2.OnSubscribe<R> {
    public final Func2<R, ? super T, R> accumulator;
    public final R initialValue;
    public final Observable2<T> source;

    public OperatorScan(Observable2<T> observable2, R r, Func2<R, ? super T, R> func2) {
        this.source = observable2;
        this.initialValue = r;
        this.accumulator = func2;
    }

    @Override
    public void call(Subscriber<? super R> subscriber) {
        new ScanSubscriber<>(subscriber, this.initialValue, this.accumulator).subscribeTo(this.source);
    }

    public static final class ScanSubscriber<T, R> extends ForwardingSubscriber<T, R> {
        public final Func2<R, ? super T, R> accumulator;

        public ScanSubscriber(Subscriber<? super R> subscriber, R r, Func2<R, ? super T, R> func2) {
            super(subscriber);
            // The seed is stored as a held value up front, before any item arrives.
            this.value = r;
            this.hasValue = true;
            this.accumulator = func2;
        }

        @Override
        public void onNext(T t) {
            try {
                this.value = this.accumulator.call(this.value, t);
            } catch (Throwable th) {
                // Fatal errors are rethrown; other errors unsubscribe from upstream first, then go
                // to the downstream onError.
                ErrorReporter2.throwIfFatal(th);
                unsubscribe();
                this.actual.onError(th);
            }
        }
    }
}
