/*
 * Adapts Files.lines to the commons-io IOFunction interface, so a Path can be mapped to a lazy
 * stream of its lines wherever an IOFunction is expected. The other methods forward to the
 * interface's default implementations and only restate them with raw types.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;

public final class PathLinesFunction implements org.apache.commons.io.function.IOFunction<Path, Stream<String>> {
    @Override // org.apache.commons.io.function.IOFunction
    public Stream<String> apply(Path path) throws IOException {
        return Files.lines(path);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public Function asFunction() {
        return IOFunction.super.asFunction();
    }

    @Override // org.apache.commons.io.function.IOFunction
    public IOFunction andThen(Function after) {
        return IOFunction.super.andThen(after);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public IOFunction andThen(IOFunction after) {
        return IOFunction.super.andThen(after);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public IOConsumer andThen(Consumer after) {
        return IOFunction.super.andThen(after);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public IOConsumer andThen(IOConsumer after) {
        return IOFunction.super.andThen(after);
    }

    /**
     * The result asks the supplier for a Path first, then returns that file's lines.
     */
    @Override // org.apache.commons.io.function.IOFunction
    public IOSupplier compose(Supplier before) {
        return IOFunction.super.compose(before);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public IOSupplier compose(IOSupplier before) {
        return IOFunction.super.compose(before);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public IOFunction compose(Function before) {
        return IOFunction.super.compose(before);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public IOFunction compose(IOFunction before) {
        return IOFunction.super.compose(before);
    }
}
