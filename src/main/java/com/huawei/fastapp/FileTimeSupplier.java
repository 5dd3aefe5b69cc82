/*
 * IOSupplier that holds a file and a zoned date-time and returns the result of passing both to
 * FileUtils.e on every get call. asSupplier converts it to a plain Supplier through
 * SupplierAdapter.
 */
package com.huawei.fastapp;

import java.io.File;
import java.time.chrono.ChronoZonedDateTime;
import java.util.function.Supplier;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.function.IOSupplier;

public final class FileTimeSupplier implements IOSupplier {
    public final File file;

    public final ChronoZonedDateTime dateTime;

    public FileTimeSupplier(File file, ChronoZonedDateTime dateTime) {
        this.file = file;
        this.dateTime = dateTime;
    }

    @Override
    public Supplier asSupplier() {
        return SupplierAdapter.asSupplier(this);
    }

    @Override
    public final Object get() {
        return FileUtils.e(file, dateTime);
    }
}
