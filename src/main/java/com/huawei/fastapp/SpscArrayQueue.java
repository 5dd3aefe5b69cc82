/*
 * Bounded ring-buffer queue built on AbstractRingBuffer's array, mask and indices. offer writes
 * the slot at the producer index and then advances that index. peek and poll read from the
 * consumer index. A null slot means free, so null elements are rejected. Readers keep a cached
 * producer index and reread the real one only when they have caught up with the cache. poll claims
 * its slot by compare-and-set on the consumer index before reading and clearing it.
 */
package com.huawei.fastapp;

import rx.internal.util.SuppressAnimalSniffer;

@SuppressAnimalSniffer
public final class SpscArrayQueue<E> extends AbstractRingBuffer<E> {
    public SpscArrayQueue(final int capacity) {
        super(capacity);
    }

    @Override
    public boolean isEmpty() {
        return getConsumerIndex() == getProducerIndex();
    }

    @Override
    public boolean offer(final E e) {
        if (null == e) {
            throw new NullPointerException("Null is not a valid element");
        }
        final E[] buffer = this.buffer;
        final long mask = this.mask;

        final long pIndex = getProducerIndex();
        final long offset = calcElementOffset(pIndex);

        // An occupied slot means either the queue is full (producer more than mask ahead, e.g.
        // mask 7 with 8 items outstanding) or a poller has claimed but not yet cleared it, so
        // offer spins until it is nulled.
        if (null != loadElementVolatile(buffer, offset)) {
            if ((pIndex - getConsumerIndex()) > mask) {
                return false;
            } else {
                // spin wait for slot to clear
                while (null != loadElementVolatile(buffer, offset)) {
                }
            }
        }
        // Slot first, index second: readers treat every index below the producer index as holding
        // an element.
        storeElementOrdered(buffer, offset, e);
        setProducerIndex(pIndex + 1);
        return true;
    }

    @Override
    public E peek() {
        E e;
        long cIndex;

        // Starts from the cached producer index; the real producer index is reread only when the
        // consumer index has reached the cache, and null is returned if it is still caught up.
        long consumer = getProducerIndexCache();
        do {
            cIndex = getConsumerIndex();
            if (cIndex >= consumer) {
                final long currProducerIndex = getProducerIndex();
                if (cIndex >= currProducerIndex) {
                    return null;
                } else {
                    this.setProducerIndexCache(currProducerIndex);
                }
            }
            final long offset = calcElementOffset(cIndex);
            e = ((E) loadBufferElement(offset));
        } while (null == e);

        return e;
    }

    @Override
    public E poll() {
        E e;
        long lookupConsumerIndex;

        long consumer = getProducerIndexCache();
        do {
            lookupConsumerIndex = getConsumerIndex();
            if (lookupConsumerIndex >= consumer) {
                final long currProducerIndex = getProducerIndex();
                if (lookupConsumerIndex >= currProducerIndex) {
                    return null;
                } else {
                    this.setProducerIndexCache(currProducerIndex);
                }
            }
        } while (!casConsumerIndex(lookupConsumerIndex, lookupConsumerIndex + 1));

        final long offset = calcElementOffset(lookupConsumerIndex);
        final E[] buffer = this.buffer;
        e = loadElement(buffer, offset);
        // Clearing the slot is what lets offer reuse it; until then offer spins on it.
        storeElement(buffer, offset, null);
        return e;
    }

    @Override
    public int size() {
        // Rereads the consumer index around the producer read and retries until both reads agree,
        // so the difference comes from a consistent pair; e.g. consumer 3 and producer 10 give 7.
        long after = getConsumerIndex();
        while (true) {
            final long before = after;
            final long currentProducerIndex = getProducerIndex();
            after = getConsumerIndex();
            if (before == after) {
                return (int) (currentProducerIndex - after);
            }
        }
    }

}
