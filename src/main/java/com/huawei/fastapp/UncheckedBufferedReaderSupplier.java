/*
 * Presents one UncheckedBufferedReader as an IOSupplier. get passes the held reader to the static
 * c method on UncheckedBufferedReader and returns its result. asSupplier hands this object to
 * IOSupplierDefaults to obtain a plain Supplier.
 */
package com.huawei.fastapp;

import java.util.function.Supplier;

import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.input.UncheckedBufferedReader;

public final class UncheckedBufferedReaderSupplier implements IOSupplier {
    public final UncheckedBufferedReader reader;

    public UncheckedBufferedReaderSupplier(UncheckedBufferedReader uncheckedBufferedReader) {
        this.reader = uncheckedBufferedReader;
    }

    @Override // org.apache.commons.io.function.IOSupplier
    public Supplier asSupplier() {
        return IOSupplierDefaults.asSupplier(this);
    }

    @Override // org.apache.commons.io.function.IOSupplier
    public final Object get() {
        return UncheckedBufferedReader.c(this.reader);
    }
}
