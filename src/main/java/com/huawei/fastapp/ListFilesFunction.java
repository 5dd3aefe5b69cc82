/*
 * Adapts Files.list to commons-io's IOFunction, mapping a directory to a lazy, non-recursive
 * stream of its entries that the caller must close.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.apache.commons.io.function.IOFunction;

/**
 * {@link IOFunction} for invoking {@link Files#list}.
 */
public final class ListFilesFunction implements IOFunction<Path, Stream<Path>> {
    @Override
    public final Stream<Path> apply(Path dir) throws IOException {
        return Files.list(dir);
    }
}
