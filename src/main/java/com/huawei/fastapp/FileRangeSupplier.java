/*
 * Wraps a file and an offset as a commons-io IOSupplier, so FileUtils.p runs on them only when get
 * is called, and again on every call.
 */
package com.huawei.fastapp;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.function.IOSupplier;

public final class FileRangeSupplier implements IOSupplier {
    public final File file;
    public final long offset;

    public FileRangeSupplier(File file, long offset) {
        this.file = file;
        this.offset = offset;
    }

    @Override
    public final Object get() throws IOException {
        // The raw IOSupplier type makes get return Object. An IOException from the call passes
        // straight to the caller.
        return FileUtils.p(this.file, this.offset);
    }
}
