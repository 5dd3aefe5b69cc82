/*
 * Adapts an UncheckedBufferedReader's skip to the commons-io IOFunction interface so it can be
 * passed where an IOFunction is expected. It is raw-typed, so callers see Object in and Object
 * out; apply expects a Long count and returns the boxed skip result.
 */
package com.huawei.fastapp;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.input.UncheckedBufferedReader;

/**
 * Wraps an UncheckedBufferedReader as an IOFunction. apply is the only method with behaviour of
 * its own. Every other override is IOFunction's default method.
 */
public final class ReaderFunction implements IOFunction {

    /**
     * Each apply advances this reader's position, which any other holder of the reader also sees.
     */
    public final UncheckedBufferedReader reader;

    /**
     * The andThen and compose overloads differ only in taking java.util.function or commons-io
     * types; each returns the default composite, which calls apply at its step.
     */
    @Override
    public IOConsumer andThen(Consumer consumer) {
        return IOFunction.super.andThen(consumer);
    }

    @Override
    public final Object apply(Object obj) {
        // The argument is cast and unboxed: a non-Long throws ClassCastException and null throws
        // NullPointerException. The result is the number of characters actually skipped, at most
        // the request.
        return this.reader.skip((Long) obj);
    }

    @Override
    public Function asFunction() {
        return IOFunction.super.asFunction();
    }

    @Override
    public IOFunction compose(Function function) {
        return IOFunction.super.compose(function);
    }

    @Override
    public IOConsumer andThen(IOConsumer iOConsumer) {
        return IOFunction.super.andThen(iOConsumer);
    }

    @Override
    public IOFunction compose(IOFunction iOFunction) {
        return IOFunction.super.compose(iOFunction);
    }

    @Override
    public IOFunction andThen(Function function) {
        return IOFunction.super.andThen(function);
    }

    @Override
    public IOSupplier compose(Supplier supplier) {
        return IOFunction.super.compose(supplier);
    }

    @Override
    public IOFunction andThen(IOFunction iOFunction) {
        return IOFunction.super.andThen(iOFunction);
    }

    @Override
    public IOSupplier compose(IOSupplier iOSupplier) {
        return IOFunction.super.compose(iOSupplier);
    }

    public ReaderFunction(UncheckedBufferedReader uncheckedBufferedReader) {
        this.reader = uncheckedBufferedReader;
    }
}
