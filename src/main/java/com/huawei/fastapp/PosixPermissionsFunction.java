/*
 * IOBiFunction that sets a path's POSIX permissions to a given set and returns the path, so the
 * call can be chained with andThen. The other overrides defer to the interface defaults.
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

public final class PosixPermissionsFunction implements IOBiFunction<Path, Set<PosixFilePermission>, Path> {
    @Override
    public <V> IOBiFunction<Path, Set<PosixFilePermission>, V> andThen(IOFunction<? super Path, ? extends V> after) {
        return IOBiFunction.super.andThen(after);
    }

    @Override
    public final Path apply(Path path, Set<PosixFilePermission> set) throws IOException {
        // Replaces the whole permission set rather than adding to it. A file system without POSIX
        // attributes throws UnsupportedOperationException, and an I/O failure throws IOException.
        return Files.setPosixFilePermissions(path, set);
    }

    @Override
    public BiFunction<Path, Set<PosixFilePermission>, Path> asBiFunction() {
        return IOBiFunction.super.asBiFunction();
    }
}
