/*
 * Adapts an UncheckedBufferedReader to IOSupplier. get passes the held reader to a static helper
 * on UncheckedBufferedReader and returns its result. asSupplier wraps this object through
 * SupplierAdapter.
 */
package com.huawei.fastapp;

import java.util.function.Supplier;

import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.input.UncheckedBufferedReader;

/**
 * {@link IOSupplier} whose value is produced from the wrapped {@link UncheckedBufferedReader}.
 */
public final class ReaderSupplier2 implements IOSupplier {
    public final UncheckedBufferedReader reader;

    public ReaderSupplier2(UncheckedBufferedReader reader) {
        this.reader = reader;
    }

    @Override
    public Supplier asSupplier() {
        return SupplierAdapter.asSupplier(this);
    }

    @Override
    public final Object get() {
        return UncheckedBufferedReader.j(reader);
    }
}
