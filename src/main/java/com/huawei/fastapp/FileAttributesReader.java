/*
 * Adapts Files.readAttributes to the commons-io three-argument IOTriFunction shape by casting the
 * untyped arguments to a Path, an attribute class and a LinkOption array; arguments of other types
 * fail with ClassCastException.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;

public final class FileAttributesReader
        implements IOTriFunction {
    @Override
    public IOTriFunction andThen(IOFunction after) {
        return IOTriFunction.super.andThen(after);
    }

    @Override
    public final Object apply(Object path, Object type, Object options) throws IOException {
        return Files.readAttributes((Path) path, (Class) type, (LinkOption[]) options);
    }
}
