/*
 * Supplies the result of FileUtils.r for the file given at construction, calling it again on every
 * get.
 */
package com.huawei.fastapp;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.function.IOSupplier;

public final class FileContentSupplier implements IOSupplier {

    public final File file;

    public FileContentSupplier(File file) {
        this.file = file;
    }

    @Override
    public final Object get() {
        return FileUtils.r(file);
    }
}
