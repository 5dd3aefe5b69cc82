/*
 * Adapts Files.readAllLines to the Commons IO IOBiFunction interface, taking a Path and a Charset
 * as untyped arguments and returning the file's lines as a list. The andThen and asBiFunction
 * overrides only delegate to the interface defaults.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BiFunction;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

public final class ReadAllLinesFunction implements IOBiFunction {
    @Override
    public IOBiFunction andThen(IOFunction iOFunction) {
        return IOBiFunction.super.andThen(iOFunction);
    }

    @Override
    public final Object apply(Object path, Object charset) throws IOException {
        return Files.readAllLines((Path) path, (Charset) charset);
    }

    @Override
    public BiFunction asBiFunction() {
        return IOBiFunction.super.asBiFunction();
    }
}
