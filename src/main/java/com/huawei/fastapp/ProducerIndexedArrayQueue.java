/*
 * Adds a producer index to RxJava's concurrent circular array queue. Reads of the index are
 * volatile, while setProducerIndex does an ordered store through Unsafe at the field's precomputed
 * offset, which other threads may see later.
 */
package com.huawei.fastapp;

import rx.internal.util.SuppressAnimalSniffer;
import rx.internal.util.unsafe.ConcurrentCircularArrayQueue;

@SuppressAnimalSniffer
public abstract class ProducerIndexedArrayQueue<E> extends ConcurrentCircularArrayQueue<E>{
    public ProducerIndexedArrayQueue(int length) {
        super(length);
    }

    public static final long PRODUCER_INDEX_OFFSET = UnsafeAccess.objectFieldOffset(ProducerIndexedArrayQueue.class, "producerIndex");
    private volatile long producerIndex;

    public final long getProducerIndex() {
        return producerIndex;
    }
    public final void setProducerIndex(long v){
        UnsafeAccess.UNSAFE.putOrderedLong(this,PRODUCER_INDEX_OFFSET,v);
    }
}
