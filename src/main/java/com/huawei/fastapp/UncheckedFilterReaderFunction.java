/*
 * Turns skipping on one UncheckedFilterReader into an IOFunction. apply takes a character count,
 * calls skip on the held reader and returns the number skipped. Every call, including calls made
 * through composed chains, advances that same reader, so results depend on call order and on how
 * much input remains.
 */
package com.huawei.fastapp;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.input.UncheckedFilterReader;

/**
 * Exposes the wrapped reader as an IOFunction. Every composition method is IOFunction's default
 * method.
 */
public final class UncheckedFilterReaderFunction implements IOFunction {
    public final UncheckedFilterReader reader;

    public UncheckedFilterReaderFunction(UncheckedFilterReader uncheckedFilterReader) {
        this.reader = uncheckedFilterReader;
    }

    @Override // org.apache.commons.io.function.IOFunction
    public IOFunction andThen(IOFunction iOFunction) {
        // The given function receives the Long skip count returned by apply.
        return IOFunction.super.andThen(iOFunction);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public IOConsumer andThen(IOConsumer iOConsumer) {
        return IOFunction.super.andThen(iOConsumer);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public IOFunction andThen(Function function) {
        return IOFunction.super.andThen(function);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public IOConsumer andThen(Consumer consumer) {
        return IOFunction.super.andThen(consumer);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public Function asFunction() {
        return IOFunction.super.asFunction();
    }

    @Override // org.apache.commons.io.function.IOFunction
    public IOFunction compose(IOFunction iOFunction) {
        // The given function runs first, and its result is fed into apply, so it must produce a
        // Long.
        return IOFunction.super.compose(iOFunction);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public IOSupplier compose(IOSupplier iOSupplier) {
        return IOFunction.super.compose(iOSupplier);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public IOSupplier compose(Supplier supplier) {
        return IOFunction.super.compose(supplier);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public IOFunction compose(Function function) {
        return IOFunction.super.compose(function);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public final Object apply(Object count) {
        // The argument must be a Long: any other type throws ClassCastException, and null throws
        // NullPointerException on unboxing. The long result is boxed back into a Long.
        return this.reader.skip((Long) count);
    }
}
