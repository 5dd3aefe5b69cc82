/*
 * Wraps an IOSupplier so it can be passed where a java.util.function.Supplier is expected; each
 * get calls the wrapped supplier anew.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOSupplier;

/**
 * An IOSupplier as a plain Supplier: its IOException comes out as an UncheckedIOException.
 */
public final class SupplierAdapter {
    private SupplierAdapter() {
    }

    public static <T> Supplier<T> asSupplier(final IOSupplier<T> supplier) {
        return new Supplier<T>() {
            @Override
            public T get() {
                try {
                    return supplier.get();
                } catch (IOException e) {
                    // The IOException stays reachable as the cause of the UncheckedIOException.
                    throw new UncheckedIOException(e);
                }
            }
        };
    }
}
