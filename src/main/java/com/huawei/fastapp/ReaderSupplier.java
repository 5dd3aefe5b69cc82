/*
 * Wraps an UncheckedBufferedReader as a commons-io IOSupplier. get returns whatever
 * UncheckedBufferedReader.b yields for the wrapped reader, and asSupplier converts through
 * SupplierAdapter.
 */
package com.huawei.fastapp;

import java.util.function.Supplier;

import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.input.UncheckedBufferedReader;

public final class ReaderSupplier implements IOSupplier {
    /**
     * Fixed at construction and passed to b on every get call.
     */
    public final UncheckedBufferedReader reader;

    public ReaderSupplier(UncheckedBufferedReader reader) {
        super();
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
