/*
 * Pairs a HiddenFileFilter with a Path as an IOSupplier, so nothing runs until get. get then
 * passes both to a static helper on HiddenFileFilter, and asSupplier adapts this object through
 * SupplierAdapter.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.nio.file.Path;
import java.util.function.Supplier;

import org.apache.commons.io.filefilter.HiddenFileFilter;
import org.apache.commons.io.function.IOSupplier;

public final class HiddenFileSupplier implements IOSupplier {

    public final HiddenFileFilter filter;
    public final Path path;

    public HiddenFileSupplier(final HiddenFileFilter filter, final Path path) {
        this.filter = filter;
        this.path = path;
    }

    @Override
    public Supplier asSupplier() {
        return SupplierAdapter.asSupplier(this);
    }

    @Override
    public Object get() throws IOException {
        return HiddenFileFilter.a(filter, path);
    }
}
