package com.huawei.fastapp;

/**
 * Emits a single {@code Boolean} telling whether any source element satisfies a predicate.
 *
 * @param <T> the value type
 */
public final class FilterOperator3<T> implements rx.Observable.Operator<Boolean, T> {
    /**
     * Holds a predicate to test elements of the source sequence.
     */
    public final rx.functions.Func1<? super T, Boolean> predicate;
    /**
     * Holds a value indicating if the emitted result should be inverted.
     *
     */
    public final boolean inverse;

    /**
     * Initializes a new instance of the {@link FilterOperator3} class with the specified predicate.
     *
     * @param predicate the predicate to test each source element for a condition.
     * @param inverse   if {@code true} the operator emits the inverted result,
     *                  {@code false} to preserve the original meaning of the predicate.
     */
    public FilterOperator3(rx.functions.Func1<? super T, Boolean> predicate, boolean inverse) {
        this.predicate = predicate;
        this.inverse = inverse;
    }

    @Override
    public rx.Subscriber<? super T> call(final rx.Subscriber<? super Boolean> sub) {
        final SingleItemProducer<Boolean> producer = new SingleItemProducer<Boolean>(sub);
        // done is set by the first match, an error or completion; after that elements are ignored,
        // so sub gets only one result or error.
        rx.Subscriber<T> result = new rx.Subscriber<T>() {
            private boolean done;
            private boolean emitted;

            @Override
            public void onCompleted() {
                if (!done) {
                    done = true;
                    // Reached only when no element matched: if any element arrived the result is
                    // false whatever inverse is, and only an empty source yields inverse.
                    if (emitted) {
                        // at least one emission happened
                        producer.setValue(false);
                    } else {
                        producer.setValue(inverse);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // An error arriving after the result was decided goes to RxPlugins instead of sub.
                if (!done) {
                    done = true;
                    sub.onError(e);
                } else {
                    RxPlugins.onError(e);
                }
            }

            @Override
            public void onNext(T t) {
                if (done) {
                    return;
                }
                emitted = true;
                boolean testResult;
                try {
                    testResult = predicate.call(t);
                } catch (Throwable e) {
                    ErrorLogger.reportError(e, this, t);
                    return;
                }
                // The first match decides the result as !inverse and unsubscribes from the source.
                if (testResult) {
                    done = true;
                    producer.setValue(!inverse);
                    unsubscribe();
                }
            }
        };

        // Registered with sub so unsubscribing downstream also cancels this subscriber; the value
        // reaches sub through producer.
        sub.add(result);
        sub.setProducer(producer);

        return result;
    }
}
