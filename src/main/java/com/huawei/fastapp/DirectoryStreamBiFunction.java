/*
 * Adapts Files.newDirectoryStream to the Commons IO IOBiFunction interface so that a path and a
 * filter can be used where an IOBiFunction is expected; andThen and asBiFunction hand this
 * instance to IoFunctions2 helpers.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.DirectoryStream.Filter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BiFunction;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

/**
 * Opens a directory stream for a path with a filter.
 */
public final class DirectoryStreamBiFunction implements IOBiFunction<Path, Filter<Path>, DirectoryStream<Path>> {
    @Override
    public <R> IOBiFunction<Path, Filter<Path>, R> andThen(IOFunction<? super DirectoryStream<Path>, ? extends R> after) {
        return IoFunctions2.andThen(this, after);
    }

    /**
     * An IOException from opening the directory propagates unchanged; the caller owns the returned
     * stream and must close it, since it holds an open directory handle.
     */
    @Override
    public final DirectoryStream<Path> apply(final Path path, final Filter<Path> filter) throws IOException {
        return Files.newDirectoryStream(path, filter);
    }

    @Override
    public BiFunction<Path, Filter<Path>, DirectoryStream<Path>> asBiFunction() {
        return IoFunctions2.asBiFunction(this);
    }
}
