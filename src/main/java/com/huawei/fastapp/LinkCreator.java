/*
 * Adapts Files.createLink to IOBiFunction: it creates a hard link at link pointing to existing and
 * returns it.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.function.IOBiFunction;

public final class LinkCreator implements IOBiFunction<Path, Path, Path> {
    @Override
    public final Path apply(Path link, Path existing) throws IOException {
        return Files.createLink(link, existing);
    }
}
