/*
 * Adapts an IOIterator to an IOSupplier. Each get call advances the wrapped iterator by one
 * element, so repeated calls walk the sequence and share its position with any other user of the
 * iterator.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOIterator;
import org.apache.commons.io.function.IOSupplier;

/**
 * Supplies the next element of an IOIterator.
 */
public final class IteratorSupplier<T> implements IOSupplier<T> {
    public final IOIterator<T> iterator;

    public IteratorSupplier(IOIterator<T> iterator) {
        this.iterator = iterator;
    }

    @Override
    public Supplier<T> asSupplier() {
        return IOSupplier.super.asSupplier();
    }

    @Override
    public final T get() throws IOException {
        return iterator.next();
    }
}
