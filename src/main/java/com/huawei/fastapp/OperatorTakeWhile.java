package com.huawei.fastapp;

/**
 * Skips elements from the source stream while the predicate passes, then
 * emits the first failing element and all elements after it.
 * @param <T> the value type
 */
public final class OperatorTakeWhile<T> implements Observable2.Operator<T, T> {

    public final Func2<? super T, Integer, Boolean> predicate;
    public OperatorTakeWhile(Func2<? super T, Integer, Boolean> predicate) {
        this.predicate = predicate;
    }
    /**
     * Converts a plain predicate to an indexed predicate.
     * @param <T> the value type
     * @param predicate the plain predicate
     * @return the indexed predicate
     */
    public static <T> Func2<T, Integer, Boolean> toIndexedPredicate(final OneArgFunction<? super T, Boolean> predicate) {
        return new Func2<T, Integer, Boolean>() {
            @Override
            public Boolean call(T value, Integer index) {
                return predicate.call(value);
            }
        };
    }

    @Override
    public Subscriber<? super T> call(final Subscriber<? super T> subscriber) {
        return new Subscriber<T>(subscriber) {
            public boolean taking = true;
            public int index;

            @Override
            public void onNext(T t) {
                // Once an element has failed the predicate, every later element is passed straight
                // through and the predicate is never called again.
                if (!taking) {
                    subscriber.onNext(t);
                    return;
                }

                boolean p;
                try {
                    // The index counts only the elements tested, that is, those seen while still
                    // skipping.
                    p = predicate.call(t, index++);
                } catch (Throwable e) {
                    // The element that made the predicate throw is not forwarded.
                    ErrorReporter2.throwOrReport(e, subscriber, t);
                    return;
                }

                if (!p) {
                    taking = false;
                    subscriber.onNext(t);
                } else {
                    // A skipped element asks for one replacement so it does not use up the
                    // downstream's demand.
                    request(1);
                }
            }

            @Override
            public void onError(Throwable e) {
                subscriber.onError(e);
            }

            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }
        };
    }
}
