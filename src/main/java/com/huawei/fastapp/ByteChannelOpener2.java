package com.huawei.fastapp;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;
import java.util.Set;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;

/**
 * Opens a byte channel from a path, a set of open options and file attributes.
 */
public final class ByteChannelOpener2 implements IOTriFunction {

    @Override
    public IOTriFunction andThen(IOFunction function) {
        return IOTriFunction.super.andThen(function);
    }

    /**
     * The arguments are cast without checks to Path, Set and FileAttribute array. A wrong type
     * throws ClassCastException before any file is opened.
     */
    @Override
    public final Object apply(Object path, Object options, Object attributes) throws IOException {
        return Files.newByteChannel((Path) path, (Set) options, (FileAttribute[]) attributes);
    }
}
