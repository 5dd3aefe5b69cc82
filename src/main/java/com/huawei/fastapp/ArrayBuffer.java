/*
 * Abstract buffer that exposes a public element array and a public long count.
 */
package com.huawei.fastapp;

public abstract class ArrayBuffer<E> extends BufferBase<E> {
    public E[] elements;

    public long count;

}
