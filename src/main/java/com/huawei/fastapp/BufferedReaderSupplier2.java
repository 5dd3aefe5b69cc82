/*
 * Supplies a result built from an UncheckedBufferedReader builder, and can also be adapted to a
 * plain Supplier through SupplierAdapter.
 */
package com.huawei.fastapp;

import java.util.function.Supplier;

import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.input.UncheckedBufferedReader;

/**
 * An {@link IOSupplier} that delegates to an {@link UncheckedBufferedReader.Builder}.
 */
public final class BufferedReaderSupplier2 implements IOSupplier {
    public final UncheckedBufferedReader.Builder builder;

    public BufferedReaderSupplier2(UncheckedBufferedReader.Builder builder) {
        this.builder = builder;
    }

    @Override
    public Supplier asSupplier() {
        return SupplierAdapter.asSupplier(this);
    }

    @Override
    public final Object get() {
        // Each get call passes the stored builder to the static helper b and returns whatever it
        // gives back.
        return UncheckedBufferedReader.Builder.b(builder);
    }
}
