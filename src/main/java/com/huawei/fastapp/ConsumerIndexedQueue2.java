/*
 * Adds a consumer position counter to ArrayBuffer for subclasses.
 */
package com.huawei.fastapp;

public abstract class ConsumerIndexedQueue2<E> extends ArrayBuffer<E> {

    protected long consumerIndex;
}
