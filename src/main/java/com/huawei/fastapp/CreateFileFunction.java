/*
 * Adapts Files.createFile to the Commons IO IOBiFunction shape, so creating a file with given
 * attributes can be passed as a function value.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;

import org.apache.commons.io.function.IOBiFunction;

public final class CreateFileFunction implements IOBiFunction<Path, FileAttribute<?>[], Path> {
    @Override
    public final Path apply(Path path, FileAttribute<?>[] attrs) throws IOException {
        return Files.createFile(path, attrs);
    }
}
