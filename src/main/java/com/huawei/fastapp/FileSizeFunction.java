/*
 * Each override only delegates to IOFunction's default. apply casts its argument to Path, so any
 * other argument type fails with ClassCastException.
 */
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
 * Maps a Path to its size in bytes as a boxed Long. The composition methods are IOFunction's
 * default methods.
 */
public final class FileSizeFunction implements IOFunction {

    /**
     * The result is an IOConsumer that computes the size and hands it to the consumer.
     */
    @Override
    public IOConsumer andThen(Consumer consumer) {
        return IOFunction.super.andThen(consumer);
    }

    /**
     * Example: a path to a 2048-byte file yields 2048L. A missing file makes Files.size throw an
     * IOException.
     */
    @Override
    public final Object apply(final Object path) throws IOException {
        return Files.size((Path) path);
    }

    @Override
    public Function asFunction() {
        // The resulting Function wraps an IOException from apply in an UncheckedIOException.
        return IOFunction.super.asFunction();
    }

    @Override
    public IOFunction compose(Function function) {
        // The given function runs first, so its output must be a Path for the cast in apply to
        // succeed.
        return IOFunction.super.compose(function);
    }

    @Override
    public IOConsumer andThen(IOConsumer consumer) {
        return IOFunction.super.andThen(consumer);
    }

    @Override
    public IOFunction compose(IOFunction function) {
        return IOFunction.super.compose(function);
    }

    @Override
    public IOFunction andThen(Function function) {
        return IOFunction.super.andThen(function);
    }

    @Override
    public IOSupplier compose(Supplier supplier) {
        // The resulting IOSupplier takes a Path from the supplier and returns that file's size.
        return IOFunction.super.compose(supplier);
    }

    @Override
    public IOFunction andThen(IOFunction function) {
        return IOFunction.super.andThen(function);
    }

    @Override
    public IOSupplier compose(IOSupplier supplier) {
        return IOFunction.super.compose(supplier);
    }
}
