/*
 * Adapts an UncheckedFilterWriter to a raw IOFunction whose apply appends one character and
 * returns the writer, so it can be chained with other commons-io functional types.
 */
package com.huawei.fastapp;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.output.UncheckedFilterWriter;

/**
 * Raw IOFunction; each composition method delegates to the matching default method of
 * IOFunction.
 */
public final class FilterWriterFunction implements IOFunction
{
    /**
     * The writer that every apply call appends to; it is set once in the constructor.
     */
    public final UncheckedFilterWriter writer;

    @Override
    public final Object apply(Object input)
    {
        // The input must be a Character: any other type throws ClassCastException, and null throws
        // NullPointerException when unboxed for append(char); the writer reports I/O failures as
        // UncheckedIOException rather than IOException.
        return this.writer.append((Character) input);
    }

    @Override
    public IOConsumer andThen(Consumer after) {
        return IOFunction.super.andThen(after);
    }

    @Override
    public Function asFunction() {
        return IOFunction.super.asFunction();
    }

    @Override
    public IOFunction compose(Function before) {
        return IOFunction.super.compose(before);
    }

    @Override
    public IOConsumer andThen(IOConsumer after) {
        return IOFunction.super.andThen(after);
    }

    @Override
    public IOFunction compose(IOFunction before) {
        return IOFunction.super.compose(before);
    }

    @Override
    public IOFunction andThen(Function after) {
        return IOFunction.super.andThen(after);
    }

    /**
     * Composing with a Supplier yields an IOSupplier that passes the supplier's value to apply, so
     * the supplier must produce Characters.
     */
    @Override
    public IOSupplier compose(Supplier before) {
        return IOFunction.super.compose(before);
    }

    @Override
    public IOFunction andThen(IOFunction after) {
        return IOFunction.super.andThen(after);
    }

    @Override
    public IOSupplier compose(IOSupplier before) {
        return IOFunction.super.compose(before);
    }

    public FilterWriterFunction(UncheckedFilterWriter uncheckedFilterWriter) {
        this.writer = uncheckedFilterWriter;
    }
}
