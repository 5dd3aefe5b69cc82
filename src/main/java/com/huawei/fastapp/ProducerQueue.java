/*
 * Adds a producer index and limit to a padded array queue, caching the field offset of
 * producerIndex, which depends on that exact field name, for direct memory access.
 */
package com.huawei.fastapp;

import rx.internal.util.SuppressAnimalSniffer;

@SuppressAnimalSniffer
public abstract class ProducerQueue<E> extends PaddedArrayQueue<E> {
    public static final long PRODUCER_INDEX_OFFSET =
            UnsafeAccess.objectFieldOffset(ProducerQueue.class, "producerIndex");

    public long producerLimit;

    protected long producerIndex;

    public ProducerQueue(int length) {
        super(length);
    }
}
