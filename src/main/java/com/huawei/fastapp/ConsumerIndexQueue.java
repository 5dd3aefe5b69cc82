/*
 * Adds a volatile consumer index to the counter-based buffer; the index can be read directly and
 * can be changed only through an atomic compare-and-swap on its raw field offset.
 */
package com.huawei.fastapp;

import rx.internal.util.SuppressAnimalSniffer;

@SuppressAnimalSniffer
public abstract class ConsumerIndexQueue<E> extends CounterBaseBuffer<E> {
    public ConsumerIndexQueue(int bufferSize) {
        super(bufferSize);
    }

    private volatile long consumerIndex;

    public final long getConsumerIndex() {
        return consumerIndex;
    }

    public final boolean casConsumerIndex(long expect, long newValue) {
        return UnsafeAccess.UNSAFE.compareAndSwapLong(this, CONSUMER_INDEX_OFFSET, expect, newValue);
    }

    /**
     * The offset is looked up by field name once, at class load, so renaming consumerIndex would
     * break this lookup.
     */
    public static final long CONSUMER_INDEX_OFFSET =
            UnsafeAccess.objectFieldOffset(ConsumerIndexQueue.class, "consumerIndex");
}
