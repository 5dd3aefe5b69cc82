package com.huawei.fastapp;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.output.UncheckedFilterWriter;

/**
 * Raw IOFunction; each composition method delegates to a matching helper in
 * org.apache.commons.io.function.j.
 */
public final class FilterWriterFunction implements IOFunction
{
    public final UncheckedFilterWriter writer;

    @Override
    public final Object apply(Object input)
    {
        // The input must be a Character; any other type throws ClassCastException.
        return UncheckedFilterWriter.j(this.writer, (Character) input);
    }

    /**
     * andThen and compose are overloaded for java.util.function and IO types, so either kind can
     * be chained.
     */
    @Override
    public IOConsumer andThen(Consumer after) {
        return org.apache.commons.io.function.j.a(this, after);
    }

    @Override
    public Function asFunction() {
        return org.apache.commons.io.function.j.e(this);
    }

    @Override
    public IOFunction compose(Function before) {
        return org.apache.commons.io.function.j.f(this, before);
    }

    @Override
    public IOConsumer andThen(IOConsumer after) {
        return org.apache.commons.io.function.j.b(this, after);
    }

    @Override
    public IOFunction compose(IOFunction before) {
        return org.apache.commons.io.function.j.g(this, before);
    }

    @Override
    public IOFunction andThen(Function after) {
        return org.apache.commons.io.function.j.c(this, after);
    }

    @Override
    public IOSupplier compose(Supplier before) {
        return org.apache.commons.io.function.j.h(this, before);
    }

    @Override
    public IOFunction andThen(IOFunction after) {
        return org.apache.commons.io.function.j.d(this, after);
    }

    @Override
    public IOSupplier compose(IOSupplier before) {
        return org.apache.commons.io.function.j.i(this, before);
    }

    public FilterWriterFunction(UncheckedFilterWriter uncheckedFilterWriter) {
        this.writer = uncheckedFilterWriter;
    }
}
