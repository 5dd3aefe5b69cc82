/*
 * Wraps an UncheckedBufferedReader as a commons-io IOSupplier: get passes the held reader to
 * UncheckedBufferedReader.b and returns its result, and asSupplier adapts this object into a
 * java.util.function.Supplier through SupplierAdapter.
 */
package com.huawei.fastapp;

import java.util.function.Supplier;

import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.input.UncheckedBufferedReader;

/**
 * IOSupplier backed by an UncheckedBufferedReader.
 *
 */
public final class BufferedReaderSupplier implements IOSupplier {

    public final UncheckedBufferedReader reader;

    public BufferedReaderSupplier(UncheckedBufferedReader reader) {
        this.reader = reader;
    }

    @Override
    public Supplier asSupplier() {
        return SupplierAdapter.asSupplier(this);
    }

    @Override
    public final Object get() {
        return UncheckedBufferedReader.b(this.reader);
    }
}
