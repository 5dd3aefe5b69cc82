/*
 * Adds fifteen public long counter fields to ProducerIndexedArrayQueue and passes the requested
 * size straight to its constructor.
 */
package com.huawei.fastapp;

public abstract class CounterBaseBuffer<E> extends ProducerIndexedArrayQueue<E> {

    public CounterBaseBuffer(int size) {
        super(size);
    }
    public long counterA0, counterB0, counterC0, counterD0, counterE0, counterF0, counterG0;

    public long counterR, counterQ, counterT, counterU, counterV, counterX, counterY, counterZ;
}
