/*
 * Turns an Observable4 into a single blocking result or a Future. await subscribes with a callback
 * that stores either the delivered value or the error and counts down a one-shot latch. It passes
 * the latch and the subscription to LatchAwaiter.await, then reads what was stored. toFuture
 * converts the source's own future with FutureConverter.
 */
package com.huawei.fastapp;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

import rx.annotations.Beta;

@Beta
public final class BlockingSingle<T> {

    public final Observable4<? extends T> source;

    public BlockingSingle(Observable4<? extends T> source) {
        this.source = source;
    }

    public static <T> BlockingSingle<T> from(Observable4<? extends T> source) {
        return new BlockingSingle<T>(source);
    }

    public Future<T> toFuture() {
        return FutureConverter.convert(source.toFuture());
    }

    public T await() {
        final AtomicReference<T> valueRef = new AtomicReference<T>();
        final AtomicReference<Throwable> throwableRef = new AtomicReference<Throwable>();
        final CountDownLatch latch = new CountDownLatch(1);
        LatchAwaiter.await(latch, source.subscribe(new fe7<T>() {
            @Override
            public void b(T t) {
                valueRef.set(t);
                latch.countDown();
            }

            @Override
            public void onError(Throwable error) {
                throwableRef.set(error);
                latch.countDown();
            }
        }));
        // An error takes precedence: if one was stored it is wrapped and thrown; otherwise the
        // stored value is returned, which is null if none was delivered.
        Throwable error = throwableRef.get();
        if (error != null) {
            throw ErrorLogger.wrap(error);
        }
        return valueRef.get();
    }
}
