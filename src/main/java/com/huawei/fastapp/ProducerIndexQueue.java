/*
 * Adds a volatile producer index to the circular array queue, so a write through the setter is
 * visible to reads on other threads.
 */
package com.huawei.fastapp;

import rx.internal.util.SuppressAnimalSniffer;

/**
 * Producer index queue
 */
@SuppressAnimalSniffer
public abstract class ProducerIndexQueue<E> extends rx.internal.util.unsafe.ConcurrentCircularArrayQueue<E> {
    public volatile long producerIndex;

    public final long getProducerIndex() {
        return producerIndex;
    }

    public final void setProducerIndex(long newProducerIndex) {
        producerIndex = newProducerIndex;
    }

    public ProducerIndexQueue(final int capacity) {
        super(capacity);
    }
}
