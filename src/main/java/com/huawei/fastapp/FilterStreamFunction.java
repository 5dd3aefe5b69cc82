/*
 * Adapts the skip method of an UncheckedFilterInputStream into an IOFunction, so code that accepts
 * IOFunction values can skip bytes in that stream. apply casts its argument to Long, unboxes it,
 * calls skip and returns the boxed count. Every call works on the same wrapped stream, so each one
 * advances the same position.
 */
package com.huawei.fastapp;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.input.UncheckedFilterInputStream;

/**
 * IOFunction bound to an UncheckedFilterInputStream, taking a Long argument.
 */
public final class FilterStreamFunction implements IOFunction {
    public final UncheckedFilterInputStream stream;

    public FilterStreamFunction(UncheckedFilterInputStream stream) {
        this.stream = stream;
    }

    @Override
    public final Object apply(Object value) {
        // A non-Long argument fails with ClassCastException and a null one with
        // NullPointerException on unboxing. apply(10L) returns at most 10, and fewer if the stream
        // ends first. I/O failures surface as UncheckedIOException rather than IOException.
        return stream.skip((Long) value);
    }

    /**
     * The combinators below are IOFunction's default methods and return whatever they give back.
     */
    @Override
    public IOConsumer andThen(Consumer consumer) {
        return IOFunction.super.andThen(consumer);
    }

    @Override
    public IOConsumer andThen(IOConsumer consumer) {
        return IOFunction.super.andThen(consumer);
    }

    @Override
    public IOFunction andThen(Function function) {
        return IOFunction.super.andThen(function);
    }

    @Override
    public IOFunction andThen(IOFunction iOFunction) {
        return IOFunction.super.andThen(iOFunction);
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
    public IOFunction compose(IOFunction iOFunction) {
        return IOFunction.super.compose(iOFunction);
    }

    @Override
    public IOSupplier compose(Supplier supplier) {
        return IOFunction.super.compose(supplier);
    }

    @Override
    public IOSupplier compose(IOSupplier iOSupplier) {
        return IOFunction.super.compose(iOSupplier);
    }

}
