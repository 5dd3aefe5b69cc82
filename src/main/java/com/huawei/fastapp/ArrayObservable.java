/*
 * Emits a fixed array to each subscriber under backpressure. Every subscription gets its own
 * ArrayProducer, which keeps the outstanding request count in its AtomicLong value and the next
 * index in a field. The request that raises the count from zero starts emitting. Requests that
 * arrive while it runs only add to the count, and the running loop picks them up. A request of
 * Long.MAX_VALUE switches to emitAll, which ignores the count.
 */
package com.huawei.fastapp;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 按订阅者的请求逐个发射数组中的元素
 */
public final class ArrayObservable<T> implements rx.Observable.OnSubscribe<T> {
    public final T[] array;

    public ArrayObservable(T[] array) {
        this.array = array;
    }

    @Override
    public void call(rx.Subscriber<? super T> t) {
        // Nothing is emitted here. Emission starts only when the subscriber calls request on its
        // own producer.
        t.setProducer(new ArrayObservable.ArrayProducer<>(t, array));
    }

    /**
     * 当前的请求数量保存在自身的AtomicLong值中
     *
     * @param <T> 元素类型
     */
    public static final class ArrayProducer<T>
            extends AtomicLong
            implements rx.Producer {
        private static final long serialVersionUID = 3534218984725836979L;
        /**
         * 下一个待发射元素的下标
         */
        public int index;
        public final rx.Subscriber<? super T> subscriber;
        public final T[] array;

        public ArrayProducer(rx.Subscriber<? super T> subscriber, T[] array) {
            this.subscriber = subscriber;
            this.array = array;
        }

        /**
         * 不受请求数量限制，一次发射全部元素
         */
        public void emitAll() {
            rx.Subscriber<? super T> sub = subscriber;
            T[] array = this.array;
            // The unsubscribed check runs before every element and again before completion, so an
            // unsubscribe stops output at the next step.
            for (T t : array) {
                if (sub.isUnsubscribed()) {
                    return;
                }
                sub.onNext(t);
            }

            if (sub.isUnsubscribed()) {
                return;
            }
            sub.onCompleted();
        }

        /**
         * 按请求数量发射元素，发射期间有新的请求时继续发射
         *
         * @param expectSize 请求的数量
         */
        public void emitRequested(long expectSize) {
            rx.Subscriber<? super T> sub = subscriber;
            T[] array = this.array;
            int arraySize = array.length;
            int index = this.index;
            long sent = 0L;

            // This branch is reached only with an empty array, because reaching the end always
            // returns before the index is stored. The first request then completes at once.
            if (index == arraySize) {
                if (!sub.isUnsubscribed()) {
                    sub.onCompleted();
                }
                return;
            }

            for (; ; ) {
                while (expectSize != sent && index != arraySize) {
                    if (sub.isUnsubscribed()) {
                        return;
                    }
                    sub.onNext(array[index]);

                    // Completion follows the last element directly, with no extra request needed.
                    // For example, with 3 elements and a request of 3, the subscriber gets three
                    // onNext calls and then onCompleted.
                    if (++index == arraySize) {
                        if (!sub.isUnsubscribed()) {
                            sub.onCompleted();
                        }
                        return;
                    }

                    sent++;
                }

                // The count is read again. If more requests arrived, it exceeds sent and emission
                // continues without resetting sent. Once it catches up, the amount sent is
                // subtracted. For example, on 5 elements, request(2) sends 2, addAndGet(-2) gives
                // 0, the index 2 is saved and the loop exits. A later request(2) starts again from
                // index 2.
                expectSize = get();
                if (expectSize == sent) {
                    this.index = index;
                    expectSize = addAndGet(-sent);
                    if (expectSize == 0L) {
                        break;
                    }
                    sent = 0L;
                }
            }
        }

        @Override
        public void request(long argN) {
            // Negative counts throw, and a count of zero does nothing.
            if (argN < 0) {
                throw new IllegalArgumentException("n >= 0 required but it was " + argN);
            }

            if (argN == Long.MAX_VALUE) {
                // getAndAddRequest returns the previous count. Only the caller that saw 0 becomes
                // the emitter, so two loops never run at once.
                if (rx.internal.operators.BackpressureUtils.getAndAddRequest(this, argN) == 0) {
                    emitAll();
                }
            } else if (argN != 0L) {
                if (rx.internal.operators.BackpressureUtils.getAndAddRequest(this, argN) == 0) {
                    emitRequested(argN);
                }
            }
        }
    }
}
