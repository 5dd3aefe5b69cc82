/*
 * Rx operator that pairs each upstream item with the next element of an Iterable through a
 * BiMapper and emits the result. One iterator is taken per subscription. The stream completes as
 * soon as that iterator runs out, so the output is as long as the shorter side. A completed flag
 * in the wrapping subscriber keeps terminal events from reaching the child twice.
 */
package com.huawei.fastapp;

import java.util.Iterator;

public final class ZipIterableOperator<T1, T2, R> implements rx.Observable.Operator<R, T1> {

    public final Iterable<? extends T2> iterable;
    public final BiMapper<? super T1, ? super T2, ? extends R> zipper;

    public ZipIterableOperator(Iterable<? extends T2> iterable,
        BiMapper<? super T1, ? super T2, ? extends R> zipper) {
        this.iterable = iterable;
        this.zipper = zipper;
    }

    @Override public rx.Subscriber<? super T1> call(final rx.Subscriber<? super R> child) {
        final Iterator<? extends T2> iterator = iterable.iterator();
        try {
            // With an empty iterable, upstream items go to an empty subscriber and are discarded.
            if (!iterator.hasNext()) {
                // Nothing to zip with: complete the child right away
                child.onCompleted();
                return rx.observers.Subscribers.empty();
            }
        } catch (Throwable e) {
            ErrorLogger.throwOrReport(e, child);
            return rx.observers.Subscribers.empty();
        }

        return new rx.Subscriber<T1>(child) {

            public boolean completed;

            @Override
            public void onCompleted() {
                if (completed) {
                    return;
                }
                completed = true;
                child.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                if (completed) {
                    ErrorLogger.report(e);
                    return;
                }
                completed = true;
                child.onError(e);
            }

            @Override
            public void onNext(T1 value) {
                if (completed) {
                    return;
                }
                try {
                    child.onNext(zipper.apply(value, iterator.next()));
                    // Checked right after each emit: upstream 1,2,3 zipped with [a,b] emits two
                    // results and then completes, so 3 hits the completed guard.
                    if (!iterator.hasNext()) {
                        onCompleted();
                    }
                } catch (Throwable ex) {
                    // Passes this wrapper, not the child, so any error it delivers still goes
                    // through the completed guard.
                    ErrorLogger.throwOrReport(ex, this);
                }
            }
        };
    }
}
