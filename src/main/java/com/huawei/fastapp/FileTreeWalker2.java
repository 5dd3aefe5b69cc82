/*
 * Adapts Files.walkFileTree, with explicit visit options and maximum depth, to the four-argument
 * IOQuadFunction interface so it can be passed where such a function is expected; it returns the
 * start path.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.apache.commons.io.function.IOQuadFunction;

/**
 * File tree walker wrapping {@link Files#walkFileTree(Path, Set, int, FileVisitor)} with input-output exceptions.
 */
public final class FileTreeWalker2 implements IOQuadFunction<Path, Set<FileVisitOption>, Integer, FileVisitor<? super Path>, Path> {

    @Override
    public final Path apply(Path t, Set<FileVisitOption> u, Integer v, FileVisitor<? super Path> w) throws IOException {
        // Unboxing v throws NullPointerException if the depth is null.
        return Files.walkFileTree(t, u, v.intValue(), w);
    }

}
