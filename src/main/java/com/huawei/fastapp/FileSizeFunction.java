package com.huawei.fastapp;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;

/**
 * Maps a Path to its size in bytes as a boxed Long. The composition methods delegate to helpers in
 * org.apache.commons.io.function.j.
 */
public final class FileSizeFunction implements IOFunction {

    @Override
    public IOConsumer andThen(Consumer consumer) {
        return org.apache.commons.io.function.j.a(this, consumer);
    }

    @Override
    public final Object apply(final Object path) throws IOException {
        // The input must be a java.nio.file.Path, otherwise a ClassCastException is thrown. An
        // IOException from Files.size, for example for a missing file, propagates.
        return Files.size((Path) path);
    }

    @Override
    public Function asFunction() {
        return org.apache.commons.io.function.j.e(this);
    }

    @Override
    public IOFunction compose(Function function) {
        return org.apache.commons.io.function.j.f(this, function);
    }

    @Override
    public IOConsumer andThen(IOConsumer consumer) {
        return org.apache.commons.io.function.j.b(this, consumer);
    }

    @Override
    public IOFunction compose(IOFunction function) {
        return org.apache.commons.io.function.j.g(this, function);
    }

    @Override
    public IOFunction andThen(Function function) {
        return org.apache.commons.io.function.j.c(this, function);
    }

    @Override
    public IOSupplier compose(Supplier supplier) {
        return org.apache.commons.io.function.j.h(this, supplier);
    }

    @Override
    public IOFunction andThen(IOFunction function) {
        return org.apache.commons.io.function.j.d(this, function);
    }

    @Override
    public IOSupplier compose(IOSupplier supplier) {
        return org.apache.commons.io.function.j.i(this, supplier);
    }
}
