/*
 * Queues elements between one producer thread and one consumer thread in ring arrays of
 * power-of-two capacity plus a link slot, chaining a new array of the same size when the current
 * one is full. offer stores the element and then lazily publishes the producer index. poll and
 * peek read the slot at the consumer index, where null means empty and JUMP_MARKER means continue
 * in the linked array. Producer and consumer fields are plain and each is written by one side
 * only, so each side must stay on one thread.
 */
package com.huawei.fastapp;

import java.util.Collection;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class SpscRingQueue<T> implements Queue<T> {
    public static final int MAX_LOOKAHEAD_STEP;
    // Marks a slot whose element was written to the next linked buffer
    public static final Object JUMP_MARKER = new Object();

    static {
        // Integer.getInteger returns 4096 when the property is unset or not an integer;
        // computeLookAheadStep further caps the step at a quarter of the capacity.
        MAX_LOOKAHEAD_STEP = Integer.getInteger("jctools.spsc.max.lookahead.step", 4096);
    }
    public int producerMask;
    public int lookAheadStep;
    public long producerLimit;
    public int consumerMask;
    public final AtomicLong consumerIndex;
    public final AtomicLong producerIndex;
    public AtomicReferenceArray<Object> producerBuffer;
    public AtomicReferenceArray<Object> consumerBuffer;

    public SpscRingQueue(int length) {
        // Capacity is at least 8 and rounded up to a power of two: 10 becomes 16, giving mask 15,
        // a 17-slot array whose last slot holds the link, producerLimit 14 and lookAheadStep 4.
        length = rx.internal.util.unsafe.Pow2.roundToPowerOfTwo(Math.max(8,length));
        int mask = length-1;
        this.producerIndex = new AtomicLong();
        consumerIndex = new AtomicLong();
        AtomicReferenceArray<Object> buffer = producerBuffer = new AtomicReferenceArray<Object>(length+1);
        producerMask = mask;
        computeLookAheadStep(length);
        consumerBuffer = buffer;
        consumerMask = mask;
        producerLimit = length - 2;
        soProducerIndex(0);
    }

    public final void computeLookAheadStep(int capacity) {
        lookAheadStep = Math.min(capacity / 4, MAX_LOOKAHEAD_STEP);
    }
    /**
     * Writes e into a new array of the same length at the same offset and links it from the old
     * array's last slot. Only then does it store JUMP_MARKER in the old slot, so a consumer that
     * sees the marker finds the link and the element already stored. The new limit pIndex + mask -
     * 1 lets the producer fill the fresh array without probing.
     */
    public final void resize(AtomicReferenceArray<Object> oldBuffer, long pIndex, int offset, T e, long mask) {
        int newBufferLength = oldBuffer.length();
        AtomicReferenceArray<Object> newBuffer = new AtomicReferenceArray<Object>(newBufferLength);
        producerBuffer = newBuffer;
        producerLimit = pIndex + mask - 1;
        soElement(newBuffer, offset, e);
        linkNextBuffer(oldBuffer, newBuffer);
        soElement(oldBuffer, offset, JUMP_MARKER);
        soProducerIndex(pIndex + 1);
    }

    public final void soConsumerIndex(long index) {
        consumerIndex.lazySet(index);
    }

    public final void soProducerIndex(long index) {
        producerIndex.lazySet(index);
    }

    public static int toOffset(int index)  {
        return index;
    }
    public final void linkNextBuffer(AtomicReferenceArray<Object> oldBuffer, AtomicReferenceArray<Object> newBuffer) {
        // calcElementOffset masks to 0..mask and so never reaches offset length - 1, which leaves
        // that slot free to hold the link.
        final int offsetInOld = toOffset(oldBuffer.length() - 1);
        soElement(oldBuffer, offsetInOld, newBuffer);
    }

    @Override
    public boolean offer(T e) {
        if(null == e) {
            throw new NullPointerException();
        }

        AtomicReferenceArray<Object> buffer = producerBuffer;
        long pIndex = getProducerIndex();
        int mask = producerMask;
        int offset = calcElementOffset(pIndex, mask);
        // Fast path: slots below producerLimit are already known to be empty.
        if (pIndex < producerLimit) {
            return writeAndAdvance(buffer, e, pIndex, offset);
        }

        // Probes lookAheadStep slots ahead; if that slot is empty, all slots before it were
        // consumed too, so the limit moves just below it. At capacity 16, step 4 and pIndex 14,
        // the probe reads offset 18 & 15 = 2.
        long lookAheadElementOffset = pIndex+lookAheadStep;
        if (null == lvElement(buffer, calcElementOffset(lookAheadElementOffset,mask))){ // LoadLoad
            producerLimit = lookAheadElementOffset -1;
            return writeAndAdvance(buffer, e, pIndex, offset);
        }
        // With the look-ahead slot taken, one write still goes here if the next slot is free; the
        // limit stays as it is, so the next offer probes again.
        if (null == lvElement(buffer, calcElementOffset(pIndex + 1, mask))){ // LoadLoad
            return writeAndAdvance(buffer, e, pIndex, offset);
        }
        resize(buffer, pIndex, offset, e, mask);

        return true;
    }

    @Override
    public T poll() {
        AtomicReferenceArray<Object> buffer = consumerBuffer;
        long cIndex = getConsumerIndex();
        int mask = consumerMask;

        int offset = calcElementOffset(cIndex, mask);
        Object e = lvElement(buffer, offset); // LoadLoad
        boolean isNextBuffer = (e == JUMP_MARKER);
        // JUMP_MARKER means the producer moved to a linked array; the element sits there at the
        // same offset because both arrays have the same length and mask.
        if (null == e || isNextBuffer){
            if (isNextBuffer){
                return pollJumpElement(nextArrayBuffer(buffer),cIndex,mask);
            }
            return null;
        }

        // The index advances before the slot is cleared; the cleared slot is what the producer's
        // null probes later see as free.
        soConsumerIndex(cIndex+1);   // StoreStore
        soElement(buffer, offset, null);// StoreStore

        return (T)e;
    }

    public final T pollJumpElement(AtomicReferenceArray<Object> nextBuffer, long index, int mask) {
        this.consumerBuffer = nextBuffer;
        int offsetInNew = calcElementOffset(index, mask);
        Object e = lvElement(nextBuffer ,offsetInNew);
        if (e == null){
            return  null;
        }
        soConsumerIndex(index + 1);
        soElement(nextBuffer, offsetInNew, null);
        return (T)e;
    }

    public final T readConsumerElement(AtomicReferenceArray<Object> ringBuffer, long index, int mask) {

        // peek also moves consumerBuffer to the linked array but leaves the consumer index, so the
        // element stays for the next poll.
        this.consumerBuffer = ringBuffer;
        return (T) lvElement(ringBuffer, calcElementOffset(index, mask));
    }

    public final AtomicReferenceArray<Object> nextArrayBuffer(AtomicReferenceArray<Object> buffer) {
        return (AtomicReferenceArray<Object>) lvElement(buffer, toOffset(buffer.length() - 1));
    }
    public final boolean writeAndAdvance(AtomicReferenceArray<Object> buffer, T e, long pIndex, int offset) {
        // The element is published before the index, so size never counts an element that poll
        // cannot return yet.
        soElement(buffer, offset, e);
        soProducerIndex(pIndex+1);
        return true;
    }

    public static <E> Object lvElement(AtomicReferenceArray<Object> buffer, int offset){
        return buffer.get(offset);
    }
    public static void soElement(AtomicReferenceArray<Object> buffer, int offset, Object e){
        buffer.lazySet(offset, e);
    }

    @Override
    public boolean add(T e) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(Collection<? extends T> elements) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        // Loops until poll returns null and the producer and consumer indices are equal, so it
        // returns only when both checks see the queue empty.
        while(poll() != null || !isEmpty()) {}
    }

    @Override
    public boolean contains(Object o) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public T element() {
        throw new UnsupportedOperationException();
    }

    public final long getConsumerIndex() {
        return consumerIndex.get();
    }

    public final long getProducerIndex() {
        return producerIndex.get();
    }

    public final long readConsumerIndex() {
        return consumerIndex.get();
    }
    @Override
    public boolean isEmpty() {
        return readProducerIndex()==readConsumerIndex();
    }

    @Override
    public Iterator<T> iterator() {
        throw new UnsupportedOperationException();
    }
    public final long readProducerIndex() {
        return producerIndex.get();
    }
    public static int calcElementOffset(long index, int mask) {
        // Keeps only the low bits: index 18 with mask 15 gives offset 2, so the result stays in
        // 0..mask.
        return toOffset( ((int) index) & mask);
    }

    @Override
    public boolean remove(Object o) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int size() {
        // Loop until getting the consumer index as the last value in the calculation if it is 'stable' - i.e. it is the
        // same before and after the current producer index is read.
        long currentConsumerIndexBefore = readConsumerIndex();
        while (true) {
            final long currentProducerIndex = readProducerIndex();
            // re-read the consumer index
            final long currentConsumerIndexAfter = readConsumerIndex();

            if (currentConsumerIndexBefore != currentConsumerIndexAfter) {
                // retry
                currentConsumerIndexBefore = currentConsumerIndexAfter;
            } else {
                return (int)(currentProducerIndex-currentConsumerIndexAfter);
            }
        }

    }
    @Override
    public Object[] toArray() {
        throw new UnsupportedOperationException();
    }

    @Override
    public T remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public <E> E[] toArray(E[] a) {
        throw new UnsupportedOperationException();
    }
    @Override
    public T peek() {
        AtomicReferenceArray<Object> buffer = consumerBuffer;
        long cIndex = getConsumerIndex();
        int mask = consumerMask;
        T e = (T) lvElement(buffer, calcElementOffset(cIndex, mask));
        // A marker is followed into the linked array; an empty slot returns null.
        if (e == JUMP_MARKER){
            return readConsumerElement(nextArrayBuffer(buffer),cIndex,mask);
        }
        return e;
    }
}
