/*
 * Adds fifteen public long counters, all starting at zero, to ConsumerIndexedQueue; the
 * constructor only forwards maxIndex to the superclass, and no code here updates the counters.
 */
package com.huawei.fastapp;

public abstract class CounterBase<E> extends ConsumerIndexedQueue<E> {

    public long hitCount;

    public long missCount;

    public long loadSuccessCount;

    public long loadFailureCount;

    public long totalLoadTime;

    public long evictionCount;

    public long evictionWeight;

    public long expireCount;

    public long refreshCount;

    public long readCount;

    public long writeCount;

    public long accessCount;

    public long updateCount;

    public long sizeCount;

    public long peakCount;

    public CounterBase(int maxIndex) {
        super(maxIndex);
    }
}
