/*
 * Adapts Files.copy to IOTriFunction: it copies the stream into the target path with the given
 * options and returns the number of bytes copied.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.function.IOTriFunction;

public final class StreamCopier implements IOTriFunction<InputStream, Path, CopyOption[], Long> {
    @Override
    public final Long apply(InputStream in, Path target, CopyOption[] options) throws IOException {
        return Files.copy(in, target, options);
    }
}
