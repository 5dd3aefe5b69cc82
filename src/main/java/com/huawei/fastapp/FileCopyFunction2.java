/*
 * Wraps Files.copy in the three-argument IOTriFunction shape. The first two arguments are the
 * source and target Path, the third is a CopyOption array, and the result is the target path that
 * Files.copy returns.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;

/**
 * Convenience type to allow method references: {@link Files#copy(Path, Path, CopyOption...)}.
 *
 */
public final class FileCopyFunction2 implements IOTriFunction {
    @Override
    public IOTriFunction andThen(IOFunction before) {
        return IOTriFunction.super.andThen(before);
    }

    @Override
    public final Object apply(Object t, Object u, Object v) throws IOException {
        // Arguments of any other type fail here with ClassCastException before any copying starts.
        return Files.copy((Path) t, (Path) u, (CopyOption[]) v);
    }
}
