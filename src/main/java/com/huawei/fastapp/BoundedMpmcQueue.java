package com.huawei.fastapp;

import rx.internal.util.SuppressAnimalSniffer;

@SuppressAnimalSniffer
public class BoundedMpmcQueue<E> extends ArrayQueueBase<E> {

    public long paddingBase;
    public long paddingHead1;
    public long paddingHead2;
    public long paddingHead3;
    public long paddingHead4;
    public long paddingHead5;
    public long paddingHead6;
    public long paddingHead7;
    public long paddingHead8;
    public long paddingHead9;
    public long paddingHead10;
    public long paddingHead11;
    public long paddingHead12;
    public long paddingHead13;
    public long paddingHead14;

    /**
     * Sizes below 2 are raised to 2.
     */
    public BoundedMpmcQueue(int maxSize) {
        super(Math.max(2, maxSize));
    }

    @Override
    public boolean isEmpty() {
        // Under concurrent offers and polls the result can be stale when it returns.
        return getConsumerIndex() == getProducerIndex();
    }

    @Override
    public boolean offer(E e) {
        if (e == null) {
            throw new NullPointerException("Null is not a valid element");
        }
        // For example, mask 7 gives capacity 8.
        long capacity = mask + 1;
        // Starting at Long.MAX_VALUE makes the first slot that looks full always reread the
        // consumer index.
        long cachedHead = Long.MAX_VALUE;

        while (true) {
            long tail = getProducerIndex();
            long wrappedTail = calcSequenceOffset(tail);
            long seqOffset = loadSequence(sequenceBuffer, wrappedTail);
            // A slot's sequence equals tail while it is free for this lap. A write sets it to tail
            // + 1, and a read sets it to head + capacity. For example, with capacity 8, slot 3
            // goes 3 → 4 → 11.
            long diff = seqOffset - tail;
            if (diff == 0)//slot is available for writing.
            {
                long nextTail = tail + 1;
                //-- try to increment the tail by 1
                if (casProducerIndex(tail, nextTail)) {
                    //-- now we can write the value to the acquired slot
                    storeElement(calcElementOffset(tail), e);
                    //-- increment the sequence to indicate we are done writing and make it available for read
                    storeSequence(sequenceBuffer, wrappedTail, nextTail);
                    return true;
                }
                //-- failed to acquire slot, read again the tail as another producer has incremented it
                //-- and try again
            } else if (diff < 0 && tail - capacity <= cachedHead) {
                //-- the slot is still in use, refresh the head to see if the queue is at capacity
                cachedHead = getConsumerIndex();
                //-- if still at capacity, return false
                if (tail - capacity <= cachedHead) {
                    // The head has not moved past tail - capacity, so every slot is still
                    // occupied.
                    return false;
                }
            } //else diff > 0 then we are using an already used slot - retry
        }
    }

    @Override
    public E peek() {
        long head;
        E e;
        do {
            head = getConsumerIndex();
            // The slot may still be unwritten, so a null is retried until the queue is seen empty.
            e = loadElement(calcElementOffset(head));
        } while (e == null && head != getProducerIndex());
        return e;
    }

    @Override
    public E poll() {
        final long[] lElementBuffer = sequenceBuffer;

        // Starting at -1 makes the first unready slot always reread the producer index.
        long currConsumerSeq = -1;
        while (true) {
            long tail = getConsumerIndex();
            long wrappedTail = calcSequenceOffset(tail);
            long seqOffset = loadSequence(lElementBuffer, wrappedTail);
            long next = tail + 1;
            long diff = seqOffset - next;
            if (diff == 0)//slot is available for reading
            {
                if (casConsumerIndex(tail, next)) {
                    long index = calcElementOffset(tail);
                    E e = loadElement(index);
                    //-- clear the slot
                    storeElement(index, null);
                    // Hands the slot to the producer one lap ahead. For example, with capacity 8,
                    // head 3 sets sequence 11.
                    storeSequence(lElementBuffer, wrappedTail, tail + mask + 1);
                    return e;
                }
                //-- failed to acquire slot, head was incremented, retry to see if there are elements
            } //-- we might read the element before the producers updated the sequence hence diff < 0
            else if (diff < 0 && tail >= currConsumerSeq)
            {
                currConsumerSeq = getProducerIndex();
                if (tail == currConsumerSeq) {
                    // Null is returned only when the producer index equals the head, which means
                    // the queue is empty.
                    return null;
                }
            } //otherwise retry
        }
    }

    @Override
    public int size() {
        /*
         * It is possible for a thread to be interrupted or reschedule between the read of the producer and
         * consumer indices, therefore protection is required to ensure size is within valid range. In the
         * event of concurrent polls/offers to this method the size is OVER estimated as we read producer
         * index first and consumer after, therefore protection against negative size is not necessary.
         */
        long after, size;
        after = getConsumerIndex(); //two separate method calls to ensure volatile reads ordering.
        while (true) {
            size = getProducerIndex() - after;
            long newAfter = getConsumerIndex();
            if (after == newAfter) {
                break;
            }
            after = newAfter;
        }
        return (int) size;
    }
}
