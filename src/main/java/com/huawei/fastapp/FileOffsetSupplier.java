/*
 * Holds a file and an offset as an IOSupplier. get() hands both to a FileUtils helper, and
 * asSupplier adapts this object to a java.util.function.Supplier.
 */
package com.huawei.fastapp;

import java.io.File;
import java.util.function.Supplier;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.function.IOSupplier;

public final class FileOffsetSupplier implements IOSupplier {
    public final File file;

    public final long offset;

    public FileOffsetSupplier(File file, long offset) {
        this.file = file;
        this.offset = offset;
    }

    @Override
    public Supplier asSupplier() {
        return SupplierAdapter.asSupplier(this);
    }

    @Override
    public final Object get() {
        return FileUtils.c(file, offset);
    }
}
