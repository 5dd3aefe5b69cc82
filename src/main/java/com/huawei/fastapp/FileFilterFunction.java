/*
 * Adapts two IOFileFilter values to IOFunction. Each apply passes both filters and the file to
 * FileUtils.d and returns its result, letting its IOException propagate.
 */
package com.huawei.fastapp;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.function.IOFunction;

/**
 * Lambda function wrapper.
 *
 */
public final class FileFilterFunction implements IOFunction<File, Object> {

    public final IOFileFilter firstFilter;
    public final IOFileFilter secondFilter;

    public FileFilterFunction(final IOFileFilter firstFilter, final IOFileFilter secondFilter) {
        this.firstFilter = firstFilter;
        this.secondFilter = secondFilter;
    }

    @Override
    public Object apply(final File file) throws IOException {
        return FileUtils.d(firstFilter, secondFilter, file);
    }

}
