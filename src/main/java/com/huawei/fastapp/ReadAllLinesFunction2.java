/*
 * Wraps Files.readAllLines as a Commons IO IOFunction, so it reads a whole file as UTF-8 into a
 * list of lines.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.commons.io.function.IOFunction;

public final class ReadAllLinesFunction2 implements IOFunction<Path, List<String>> {
    @Override
    public final List<String> apply(Path path) throws IOException {
        return Files.readAllLines(path);
    }
}
