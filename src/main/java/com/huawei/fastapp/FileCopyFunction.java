package com.huawei.fastapp;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BiFunction;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

/**
 * Copies the file at the given path to the given output stream and returns the number of bytes copied.
 */
public final class FileCopyFunction implements IOBiFunction<Path, OutputStream, Long> {
    @Override
    public <V> IOBiFunction<Path, OutputStream, V> andThen(IOFunction<? super Long, ? extends V> after) {
        // Both overrides only delegate to the interface defaults.
        return IOBiFunction.super.andThen(after);
    }

    @Override
    public final Long apply(final Path t, final OutputStream out) throws IOException {
        return Files.copy(t, out);
    }

    @Override
    public BiFunction<Path, OutputStream, Long> asBiFunction() {
        return IOBiFunction.super.asBiFunction();
    }
}
