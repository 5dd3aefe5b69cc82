/*
 * Wraps Files.walkFileTree as an IOBiFunction. apply walks the tree rooted at the given path with
 * the given visitor and returns that starting path, letting any IOException propagate. andThen and
 * asBiFunction use the interface defaults.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BiFunction;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

public final class FileTreeWalker implements IOBiFunction<Path, FileVisitor<? super Path>, Path> {
    @Override
    public IOBiFunction andThen(IOFunction iOFunction) {
        return IOBiFunction.super.andThen(iOFunction);
    }
    
    @Override
    public BiFunction asBiFunction() {
        return IOBiFunction.super.asBiFunction();
    }
    
    @Override
    public final Path apply(Path path, FileVisitor<? super Path> visitor) throws IOException {
        return Files.walkFileTree(path, visitor);
    }
}
