/*
 * An IOFunction that takes a Path and removes that file, or that directory if it is empty,
 * returning the Boolean from Files.deleteIfExists. Every other method forwards to IOFunction's
 * default composition.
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

public final class DeleteIfExistsFunction implements IOFunction {
    @Override
    public final Object apply(Object path) throws IOException {
        // Returns TRUE when something was deleted and FALSE when nothing existed at the path. A
        // non-Path argument throws ClassCastException, a non-empty directory throws
        // DirectoryNotEmptyException, and other I/O failures propagate as IOException.
        return Files.deleteIfExists((Path) path);
    }

    /**
     * The composition overloads below hold no logic. Each is the interface's default method.
     */
    @Override // org.apache.commons.io.function.IOFunction
    public IOConsumer andThen(Consumer consumer) {
        // With a Consumer the result becomes an IOConsumer: the deletion's Boolean is handed to
        // the consumer and nothing is returned.
        return IOFunction.super.andThen(consumer);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public IOFunction andThen(Function function) {
        return IOFunction.super.andThen(function);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public IOFunction andThen(IOFunction function) {
        return IOFunction.super.andThen(function);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public Function asFunction() {
        // The plain Function rethrows any IOException from the deletion as an unchecked exception.
        return IOFunction.super.asFunction();
    }

    @Override // org.apache.commons.io.function.IOFunction
    public IOConsumer andThen(IOConsumer consumer) {
        return IOFunction.super.andThen(consumer);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public IOFunction compose(Function function) {
        // The given function runs first, and its result, which must be a Path, is fed into apply.
        return IOFunction.super.compose(function);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public IOFunction compose(IOFunction function) {
        return IOFunction.super.compose(function);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public IOSupplier compose(Supplier supplier) {
        // Composing with a supplier yields an IOSupplier whose get deletes the Path that the
        // supplier returns.
        return IOFunction.super.compose(supplier);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public IOSupplier compose(IOSupplier supplier) {
        return IOFunction.super.compose(supplier);
    }
}
