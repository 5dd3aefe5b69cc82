/*
 * Adapts Files.getAttribute to a Commons IO three-argument IO function, reading the named file
 * attribute with the given link options and returning its value, or throwing IOException.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;

import org.apache.commons.io.function.IOTriFunction;

public final class GetAttributeFunction implements IOTriFunction<Path, String, LinkOption[], Object> {

    @Override
    public final Object apply(Path path, String attribute, LinkOption[] options) throws IOException {
        return Files.getAttribute(path, attribute, options);
    }
}
