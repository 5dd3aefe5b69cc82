package com.huawei.fastapp;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A thread-safe holder for a value which is set once. Values can be retrieved with a blocking wait using
 * {@link #awaitValue()} or with a bounded wait using {@link #awaitValueWithTimeout(long, TimeUnit)}.
 */
public class BlockingValue<T> {
    /**
     * A count of one means the first setValue releases every waiter. Later calls only overwrite
     * the value, so "set once" is not enforced here.
     */
    public final CountDownLatch latch = new CountDownLatch(1);

    public volatile T value;

    /**
     * Returns the value for this object, blocking until it is available if necessary
     */
    public T awaitValue() throws InterruptedException {
        latch.await();
        return value;
    }

    /**
     * Returns the value for this object, blocking until it is available if necessary or until the timeout period
     * elapses
     */
    public T awaitValueWithTimeout(long timeout, TimeUnit unit)
            throws InterruptedException, TimeoutException {
        if (latch.await(timeout, unit)) {
            return value;
        }
        // A timeout throws rather than returning null, so null stays a legitimate stored value.
        throw new TimeoutException();
    }

    /**
     * Sets the value for this object, causing any threads waiting on {@link #awaitValue()} to resume
     */
    public void setValue(T value) {
        // The value is written before the count-down, so a released waiter reads it.
        this.value = value;
        // Notify all waiters.
        latch.countDown();
    }
}
