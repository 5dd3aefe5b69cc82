/*
 * Combines a main source with any number of other sources. Each other source's latest value is
 * kept in a shared slot array. A main value that arrives once every slot is filled is passed with
 * those values to the zipper, and the result goes downstream. Main values that arrive earlier are
 * dropped. The stream ends when the main source completes, on any error, or when another source
 * completes without ever having sent a value.
 */
package com.huawei.fastapp;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Signals a zip function with multiple sources that rendezvous on
 * each source's Nth value until the shortest source completes.
 * @param <T> the common base input type
 * @param <R> the combined value type
 */
public final class OperatorZip<T, R> implements Observable2.OnSubscribeSource<R> {

    public final Observable2<T> source;
    public final Iterable<Observable2<?>> sourcesIterable;
    public final Observable2<?>[] sources;
    public final VarargsFunction<R> zipper;

    public OperatorZip(Observable2<T> source, Observable2<?>[] sources, Iterable<Observable2<?>> sourcesIterable, VarargsFunction<R> zipper) {
        this.source = source;
        this.sources = sources;
        this.sourcesIterable = sourcesIterable;
        this.zipper = zipper;
    }

    @Override
    public void call(Subscriber<? super R> aggregatedSubscriber) {
        SerializingSubscriber<R> serialized = new SerializingSubscriber<R>(aggregatedSubscriber);

        int i;
        Observable2<?>[] srcs;
        int length;
        if (sources != null) {
            srcs = sources;
            length = srcs.length;
        } else {
            // Without an array, the iterable is copied into a buffer that starts at 8 slots and
            // grows by a quarter when full (8 to 10 to 12 to 15). Only the first length entries
            // are used.
            srcs = new Observable2[8];
            length = 0;
            for (Observable2<?> o : sourcesIterable) {
                if (length == srcs.length) {
                    srcs = Arrays.copyOf(srcs, length + (length >> 2));
                }
                srcs[length++] = o;
            }
        }
        ZipSubscriber<T, R> zipSubscriber = new ZipSubscriber<T, R>(serialized, zipper, length);

        serialized.add(zipSubscriber);

        for (i = 0; i < length; i++) {
            // Once downstream has unsubscribed, no further sources are subscribed, and neither is
            // the main source.
            if (serialized.isUnsubscribed()) {
                return;
            }

            // slot 0 of the values array belongs to the main source
            Subscriber<Object> ios = new ZipInnerSubscriber(zipSubscriber, i + 1);

            zipSubscriber.add(ios);

            // The other sources are subscribed before the main one, so their slots can fill before
            // main values arrive.
            srcs[i].unsafeSubscribe(ios);
        }

        source.unsafeSubscribe(zipSubscriber);
    }

    public static final class ZipSubscriber<T, R> extends Subscriber<T> {
        public final Subscriber<? super R> actual;
        public final AtomicInteger remaining;
        public final AtomicReferenceArray<Object> values;
        public final VarargsFunction<R> zipper;

        public boolean done;

        public ZipSubscriber(Subscriber<? super R> subscriber, VarargsFunction<R> zipper, int expected) {
            this.actual = subscriber;
            this.zipper = zipper;
            AtomicReferenceArray<Object> ara = new AtomicReferenceArray<Object>(expected + 1);
            for (int i = 0; i <= expected; i++) {
                ara.lazySet(i, EMPTY);
            }
            this.values = ara;
            this.remaining = new AtomicInteger(expected);

            request(0);
        }

        public static final Object EMPTY = new Object();

        /**
         * A completing inner source matters only if its slot is still EMPTY. In that case no main
         * value can ever be combined, so the whole zip completes.
         */
        public void innerCompleted(int index) {
            Object o = values.get(index);
            if (o == EMPTY) {
                onCompleted();
            }
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }

            // remaining reaches 0 only after every other source has sent at least one value. Until
            // then the main value is discarded and one more is requested.
            if (this.remaining.get() == 0) {
                AtomicReferenceArray<Object> reference = values;
                int l = reference.length();
                // The main value goes into slot 0, then all slots are copied into one array. With
                // two other sources, for example, the array holds main, first, second.
                reference.lazySet(0, t);
                Object[] array = new Object[reference.length()];

                for (int i = 0; i < l; i++) {
                    array[i] = reference.get(i);
                }
                R r;
                try {
                    r = zipper.call(array);
                } catch (Throwable e) {
                    // A zipper failure ends the stream through onError, and nothing is emitted for
                    // that value.
                    ErrorReporter2.throwIfFatal(e);
                    onError(e);
                    return;
                }
                actual.onNext(r);
            } else {
                request(1);
            }

        }

        public void innerError(int index, Throwable e) {
            onError(e);
        }

        @Override
        public void setProducer(rx.Producer p) {
            super.setProducer(p);
            actual.setProducer(p);
        }

        public void setInnerValue(int index, Object o) {
            // Only a slot's first value decrements remaining; later values just replace the stored
            // one.
            if (values.getAndSet(index, o) == EMPTY) {
                remaining.decrementAndGet();
            }
        }

        @Override
        public void onCompleted() {
            if (done) {
                return;
            }
            // done makes termination happen once, whether main completion or innerCompleted comes
            // first.
            done = true;
            unsubscribe();
            actual.onCompleted();
        }

        @Override
        public void onError(Throwable e) {
            if (done) {
                // An error that arrives after termination goes to ErrorHooks.onError instead of
                // downstream.
                ErrorHooks.onError(e);
                return;
            }
            done = true;
            unsubscribe();
            actual.onError(e);
        }
    }

    public static final class ZipInnerSubscriber extends Subscriber<Object> {
        public final ZipSubscriber<?, ?> parent;
        public final int index;

        /**
         * index is the slot this source writes, one more than its position in srcs.
         */
        public ZipInnerSubscriber(ZipSubscriber<?, ?> parent, int index) {
            this.parent = parent;
            this.index = index;
        }

        @Override
        public void onNext(Object t) {
            parent.setInnerValue(index, t);
        }

        @Override
        public void onError(Throwable e) {
            parent.innerError(index, e);
        }

        @Override
        public void onCompleted() {
            parent.innerCompleted(index);
        }
    }
}
