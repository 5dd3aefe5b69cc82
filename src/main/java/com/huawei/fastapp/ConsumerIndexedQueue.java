package com.huawei.fastapp;

import rx.internal.util.SuppressAnimalSniffer;

/**
 * An abstract queue with a {@code long consumerIndex} field whose offset is looked up via unsafe.
 *
 */
@SuppressAnimalSniffer
public abstract class ConsumerIndexedQueue<E> extends PaddedArrayQueue<E> {
    /**
     * 消费者位移
     */
    protected long consumerIndex;

    /**
     * 消费者位移字段偏移量
     */
    public static final long CONSUMER_INDEX_OFFSET =
            UnsafeFields.objectFieldOffset(ConsumerIndexedQueue.class, "consumerIndex");

    /**
     * CONSUMER_INDEX_OFFSET is looked up by the field name "consumerIndex". Renaming the field
     * without changing that string breaks the lookup.
     */
    public ConsumerIndexedQueue(int capacity) {
        super(capacity);
    }

}
