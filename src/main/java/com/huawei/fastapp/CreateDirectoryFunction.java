/*
 * Adapts Files.createDirectory to the Commons IO two-argument IO function, creating one directory
 * with the given attributes and returning its path, or throwing IOException.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;

import org.apache.commons.io.function.IOBiFunction;

public final class CreateDirectoryFunction implements IOBiFunction<Path, FileAttribute<?>[], Path> {
    @Override
    public final Path apply(Path path, FileAttribute<?>[] attributes) throws IOException {
        return Files.createDirectory(path, attributes);
    }
}
