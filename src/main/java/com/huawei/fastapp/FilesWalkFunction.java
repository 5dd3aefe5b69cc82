package com.huawei.fastapp;

import java.io.IOException;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BiFunction;
import java.util.stream.Stream;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

/**
 * {@link IOBiFunction} that walks a file tree with {@link Files#walk(Path, FileVisitOption...)}.
 */
public final class FilesWalkFunction implements IOBiFunction<Path, FileVisitOption[], Stream<Path>> {
    /**
     * Returns a function that applies this function and then {@code after} to its result.
     */
    @Override
    public IOBiFunction andThen(IOFunction after) {
        return IOBiFunction.super.andThen(after);
    }

    @Override
    public final Stream apply(Path directory, FileVisitOption[] options) throws IOException {
        // Files.walk returns a lazily filled stream that keeps directories open, so callers must
        // close it. Depth is unlimited.
        return Files.walk(directory, options);
    }

    @Override
    public BiFunction asBiFunction() {
        return IOBiFunction.super.asBiFunction();
    }
}
