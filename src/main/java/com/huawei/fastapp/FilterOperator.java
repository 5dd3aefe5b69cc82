/*
 * Passes every upstream item to the downstream subscriber, then completes once the predicate
 * accepts an item. call wraps the downstream in a FilterSubscriber, ties its subscription to the
 * downstream's, and sends downstream requests upstream through requestMore. If the predicate
 * throws, the error goes to the downstream and the subscriber unsubscribes.
 */
package com.huawei.fastapp;

import rx.Observable;
import rx.Producer;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.functions.Func1;

/**
 * Passes every item downstream and completes once the predicate returns true for an emitted item.
 *
 * @param <T> the value type
 */
public final class FilterOperator<T> implements Observable.Operator<T, T> {
    public final Func1<? super T, Boolean> predicate;

    public FilterOperator(Func1<? super T, Boolean> predicate) {
        this.predicate = predicate;
    }

    @Override
    public Subscriber<? super T> call(Subscriber<? super T> t) {
        final FilterSubscriber parent = new FilterSubscriber(t);
        // Adding the parent means that when the downstream unsubscribes, the upstream subscription
        // is cancelled too.
        t.add(parent);
        t.setProducer(new Producer() {
            @Override
            public void request(long n) {
                parent.requestMore(n);
            }
        });

        return parent;
    }

    public final class FilterSubscriber extends Subscriber<T> {

        public final Subscriber<? super T> downstream;

        /**
         * Set once the predicate returns true or throws. After that, onError and onCompleted from
         * upstream are dropped, so the downstream gets at most one terminal event.
         */
        public boolean done;

        public FilterSubscriber(Subscriber<? super T> downstream) {
            this.downstream = downstream;
        }

        public void requestMore(long n) {
            request(n);
        }

        @Override
        public void onNext(T t) {
            // The item is forwarded before the predicate runs, so the item that ends the stream is
            // itself delivered.
            downstream.onNext(t);

            boolean b;

            try {
                b = predicate.call(t);
            } catch (Throwable e) {
                done = true;
                // throwOrReport rethrows fatal errors and sends the rest to the downstream's
                // onError with the item attached.
                Exceptions.throwOrReport(e, downstream, t);
                unsubscribe();
                return;
            }
            if (b) {
                done = true;
                downstream.onCompleted();
                unsubscribe();
            }
        }

        @Override
        public void onError(Throwable e) {
            if (!done) {
                downstream.onError(e);
            }
        }

        @Override
        public void onCompleted() {
            if (!done) {
                downstream.onCompleted();
            }
        }
    }

}
