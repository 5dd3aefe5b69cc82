/*
 * Adapts Files.isSameFile to the IOBiFunction shape, returning a boxed Boolean for whether two
 * paths locate the same file, with I/O errors thrown as IOException.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BiFunction;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

public final class FileSameFileFunction implements IOBiFunction {
    public FileSameFileFunction() {
    }

    @Override
    public final Object apply(Object path, Object otherPath) throws IOException {
        // Arguments are cast unchecked, so anything other than a Path throws ClassCastException
        // before the file system is consulted.
        return Files.isSameFile((Path) path, (Path) otherPath);
    }

    @Override
    public BiFunction asBiFunction() {
        return IOBiFunction.super.asBiFunction();
    }

    @Override
    public IOBiFunction andThen(IOFunction after) {
        return IOBiFunction.super.andThen(after);
    }
}
