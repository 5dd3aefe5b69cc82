/*
 * Adapts Files.newDirectoryStream to a commons-io IOFunction, so a directory Path maps to a stream
 * of its entries that the caller must close.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.function.IOFunction;

public final class DirectoryStreamFunction implements IOFunction<Path, DirectoryStream<Path>> {
    @Override
    public DirectoryStream<Path> apply(final Path t) throws IOException {
        return Files.newDirectoryStream(t);
    }
}
