/*
 * IOBiFunction that opens a buffered reader on a path with a given charset. Composition and
 * adaptation to a BiFunction use the interface defaults.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BiFunction;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

public final class PathReaderFunction implements IOBiFunction<Path, Charset, Reader> {
    @Override
    public <V> IOBiFunction<Path, Charset, V> andThen(IOFunction<? super Reader, ? extends V> after) {
        return IOBiFunction.super.andThen(after);
    }

    @Override
    public final Reader apply(Path path, Charset charset) throws IOException {
        // The caller owns the returned reader and must close it. A missing or unreadable file
        // throws IOException.
        return Files.newBufferedReader(path, charset);
    }

    @Override
    public BiFunction<Path, Charset, Reader> asBiFunction() {
        return IOBiFunction.super.asBiFunction();
    }
}
