/*
 * Implements IOSupplier: get returns FileUtils.h applied to the stored file. Nothing is cached, so
 * each get calls it again. asSupplier adapts this object through IOSupplierDefaults.
 */
package com.huawei.fastapp;

import java.io.File;
import java.util.function.Supplier;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.function.IOSupplier;

public final class FileContentSupplier2 implements IOSupplier {

    public final File file;

    public FileContentSupplier2(final File file) {
        this.file = file;
    }

    @Override
    public Supplier asSupplier() {
        return IOSupplierDefaults.asSupplier(this);
    }

    @Override
    public final Object get() {
        return FileUtils.h(file);
    }
}
