/*
 * Raw-typed adapter that exposes Files.readAttributes as an IOTriFunction taking a path, an
 * attribute class and link options. The arguments are cast, so wrong types raise
 * ClassCastException, and andThen just uses the interface default.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;

public final class ReadAttributesFunction
        implements IOTriFunction {
    @Override
    public IOTriFunction andThen(IOFunction function) {
        return IOTriFunction.super.andThen(function);
    }

    @Override
    public final Object apply(Object path, Object type, Object options) throws IOException {
        return Files.readAttributes((Path) path,
                (Class) type,
                (LinkOption[]) options);
    }
}
