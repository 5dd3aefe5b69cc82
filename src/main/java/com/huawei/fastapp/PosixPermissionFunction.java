/*
 * Wraps Files.setPosixFilePermissions as a commons-io IOBiFunction, so that a path and a
 * permission set can be passed wherever such a function is expected. The IOException it throws
 * passes straight to the caller.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Set;
import java.util.function.BiFunction;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

/**
 * POSIX permission function
 *
 */
public final class PosixPermissionFunction implements IOBiFunction<Path, Set<PosixFilePermission>, Path> {

    /**
     * Delegates to the interface default, so composition works as for any IOBiFunction.
     */
    @Override
    public <V> IOBiFunction<Path, Set<PosixFilePermission>, V> andThen(IOFunction<? super Path, ? extends V> after) {
        return IOBiFunction.super.andThen(after);
    }

    @Override
    public final Path apply(Path path, Set<PosixFilePermission> permissions) throws IOException {
        // Returns the same path it was given, so the result can feed an andThen step. File systems
        // without POSIX attributes make this call throw UnsupportedOperationException.
        return Files.setPosixFilePermissions(path, permissions);
    }

    @Override
    public BiFunction<Path, Set<PosixFilePermission>, Path> asBiFunction() {
        return IOBiFunction.super.asBiFunction();
    }
}
