package com.huawei.fastapp;

/**
 * Operator that emits a Boolean that indicates whether all items emitted by the source
 * satisfy a specified predicate.
 *
 * @param <T> the value type of the source observable
 */
public final class FilterOperator2<T> implements rx.Observable.Operator<Boolean, T> {
    public final rx.functions.Func1<? super T, Boolean> predicate;

    /**
     * Constructs the operator with the given predicate.
     *
     * @param predicate the function that tests each upstream item
     */
    public FilterOperator2(rx.functions.Func1<? super T, Boolean> predicate) {
        this.predicate = predicate;
    }

    @Override
    public rx.Subscriber<? super T> call(final rx.Subscriber<? super Boolean> downstream) {
        final SingleItemProducer<Boolean> producer = new SingleItemProducer<Boolean>(downstream);

        rx.Subscriber<T> parent = new rx.Subscriber<T>() {
            /** Indicate the complete state. */
            boolean done;

            @Override
            public void onCompleted() {
                // Completing without any false result yields TRUE, so an empty source also yields
                // TRUE.
                if (!done) {
                    done = true;
                    producer.setValue(Boolean.TRUE);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!done) {
                    done = true;
                    downstream.onError(e);
                } else {
                    // An error after a result goes to the global handler rather than becoming a
                    // second terminal event.
                    RxPlugins.onError(e);
                }
            }

            @Override
            public void onNext(T item) {
                if (done) {
                    return;
                }
                Boolean result;
                try {
                    result = predicate.call(item);
                } catch (Throwable e) {
                    // A throwing predicate is reported, and this returns without setting done.
                    ErrorLogger.reportError(e, this, item);
                    return;
                }

                // The first false ends the check. FALSE is handed to the producer and upstream is
                // unsubscribed.
                if (!result) {
                    done = true;
                    producer.setValue(Boolean.FALSE);
                    unsubscribe();
                }
            }

        };
        // The single Boolean reaches downstream only through the producer set here.
        downstream.add(parent);
        downstream.setProducer(producer);

        return parent;
    }
}
