/*
 * Holds back the most recent count items from a stream. Once count items are buffered, each new
 * item releases the oldest buffered one downstream. The output is therefore the input delayed by
 * count items, and the last count items are still queued and never emitted when the source
 * completes.
 */
package com.huawei.fastapp;

import java.util.ArrayDeque;
import java.util.Deque;

public class TakeLastOperator<T> implements rx.Observable.Operator<T, T> {

    public final int count;

    public TakeLastOperator(int count) {
        // A negative count is rejected at construction; zero is allowed and turns the operator
        // into a plain pass-through.
        if (count < 0) {
            throw new IndexOutOfBoundsException("count could not be negative");
        }
        this.count = count;
    }

    @Override
    public rx.Subscriber<? super T> call(final rx.Subscriber<? super T> child) {
        return new rx.Subscriber<T>(child) {

            public final Deque<Object> queue = new ArrayDeque<>();

            @Override
            public void onCompleted() {
                child.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                child.onError(e);
            }

            @Override
            public void onNext(T o) {
                if (count == 0) {
                    child.onNext(o);
                    return;
                }
                // For example, with count 2, items a and b are buffered and each asks upstream for
                // one more. c then releases a, and d releases b, so downstream receives one item
                // for each one that arrives.
                if (queue.size() == count) {
                    child.onNext(rx.internal.operators.NotificationLite.<T>getValue(queue.removeFirst()));
                } else {
                    // not enough items buffered yet, ask upstream for one more
                    request(1);
                }
                // Items are stored wrapped by NotificationLite, so a null item can sit in the
                // ArrayDeque, which rejects null itself.
                queue.offerLast(rx.internal.operators.NotificationLite.next(o));
            }
        };
    }

}
