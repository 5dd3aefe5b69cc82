/*
 * Adapts Files.newByteChannel to the raw commons-io IOBiFunction interface by casting its two
 * arguments to a Path and an OpenOption array; andThen and asBiFunction just use the interface
 * defaults.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.util.function.BiFunction;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

/**
 * Opens a byte channel for a path with the given open options.
 */
public final class ByteChannelOpener implements IOBiFunction {

    @Override
    public IOBiFunction andThen(IOFunction after) {
        return IOBiFunction.super.andThen(after);
    }

    @Override
    public final Object apply(Object path, Object options) throws IOException {
        return Files.newByteChannel((Path) path, (OpenOption[]) options);
    }

    @Override
    public BiFunction asBiFunction() {
        return IOBiFunction.super.asBiFunction();
    }
}
