/*
 * Delays the call SizeFileFilter.a on a fixed filter and path until get is called, as an
 * IOSupplier that can also be turned into a plain Supplier.
 */
package com.huawei.fastapp;

import java.nio.file.Path;
import java.util.function.Supplier;

import org.apache.commons.io.filefilter.SizeFileFilter;
import org.apache.commons.io.function.IOSupplier;

public final class SizeFilterSupplier implements IOSupplier {

    public final SizeFileFilter filter;
    public final Path path;

    public SizeFilterSupplier(final SizeFileFilter filter, final Path path) {
        this.filter = filter;
        this.path = path;
    }

    @Override
    public Supplier asSupplier() {
        // IOSupplierAdapters does the adapting, around this same instance.
        return IOSupplierAdapters.asSupplier(this);
    }

    @Override
    public final Object get() {
        return SizeFileFilter.a(filter, path);
    }
}
