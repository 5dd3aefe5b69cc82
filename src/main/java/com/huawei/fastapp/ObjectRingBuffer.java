/*
 * Holds an element array, a size, and long head and tail counters for subclasses.
 */
package com.huawei.fastapp;

public abstract class ObjectRingBuffer<E> extends BaseBuffer<E> {
    public E[] elements;
    public int size;
    public long head;
    public long tail;
}
