/*
 * Adapts Files.probeContentType to the commons-io IOFunction interface so that a path's content
 * type can be passed wherever such a function is expected.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.function.IOFunction;

/**
 * Probes the content type of a file.
 */
public final class ContentTypeProbe implements IOFunction<Path, String> {
    @Override
    public final String apply(Path path) throws IOException {
        return Files.probeContentType(path);
    }
}
