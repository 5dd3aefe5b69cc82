/*
 * Wraps a file listing as an IOSupplier: each get() walks the directory again, so the result
 * reflects the files present at that call, and asSupplier only delegates to the interface default.
 */
package com.huawei.fastapp;

import java.io.File;
import java.util.Collection;
import java.util.function.Supplier;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.function.IOSupplier;

public final class FileListSupplier implements IOSupplier<Collection<File>> {
    public final File directory;
    public final boolean recursive;
    public final String[] extensions;
    public FileListSupplier(File directory, boolean recursive, String[] extensions) {
        this.directory = directory;
        this.recursive = recursive;
        this.extensions = extensions;
    }

    @Override
    public Supplier<Collection<File>> asSupplier() {
        return IOSupplier.super.asSupplier();
    }

    @Override
    public Collection<File> get() {
        // A null extensions array lists every file, whatever its extension.
        return FileUtils.listFiles(directory, extensions, recursive);
    }
}
