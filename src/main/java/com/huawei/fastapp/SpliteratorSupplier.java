/*
 * Turns an IOSpliterator into an IOSupplier whose get splits off part of the remaining elements
 * through trySplit.
 */
package com.huawei.fastapp;

import java.util.function.Supplier;

import org.apache.commons.io.function.IOSpliterator;
import org.apache.commons.io.function.IOSupplier;

public final class SpliteratorSupplier implements IOSupplier {
    public final IOSpliterator spliterator;

    public SpliteratorSupplier(IOSpliterator spliterator) {
        this.spliterator = spliterator;
    }

    @Override
    public Supplier asSupplier() {
        return IOSupplier.super.asSupplier();
    }

    /**
     * Each call splits again, so repeated calls return successive pieces, and null once the
     * spliterator cannot or will not split.
     */
    @Override
    public final Object get() {
        return this.spliterator.trySplit();
    }
}
