/*
 * Adapts Files.move to the commons-io IOTriFunction interface, so a move can be passed wherever a
 * three-argument IO function is expected; apply returns the target path that Files.move reports.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;

/**
 * Moves a path with {@link Files#move(Path, Path, CopyOption...)}.
 */
public final class FileMoveFunction implements IOTriFunction<Path, Path, CopyOption[], Path> {

    /**
     * Only defers to the interface default.
     */
    @Override
    public <X> IOTriFunction<Path, Path, CopyOption[], X> andThen(final IOFunction<? super Path, ? extends X> func) {
        return IOTriFunction.super.andThen(func);
    }

    @Override
    public final Path apply(final Path s, final Path t, final CopyOption[] u) throws IOException {
        return Files.move(s, t, u);
    }
}
