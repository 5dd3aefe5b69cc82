package com.huawei.fastapp;

import java.io.File;
import java.io.IOException;
import java.util.function.Supplier;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.function.IOSupplier;

/**
 * The type FileBytesSupplier
 */
public final class FileBytesSupplier implements IOSupplier {
    public final File file;

    public FileBytesSupplier(File file) {
        this.file = file;
    }

    /**
     * Converts this instance to a {@link Supplier}.
     *
     * @return a Supplier
     */
    @Override
    public Supplier asSupplier() {
        // The result wraps this instance. Each call to get on the adapter goes through this
        // supplier.
        return SupplierAdapter.asSupplier(this);
    }

    /**
     * Gets the value read from the file
     *
     * @return the value read from the file
     * @throws IOException Signals that an I/O exception has occurred.
     */
    @Override
    public final Object get() throws IOException {
        // The file is evaluated again on every call, and nothing is cached. An IOException passes
        // straight to the caller.
        return FileUtils.q(file);
    }
}
