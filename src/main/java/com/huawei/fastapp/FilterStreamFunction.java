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
    /**
     * Every call reads from this one stream.
     */
    public final UncheckedFilterInputStream stream;

    public FilterStreamFunction(UncheckedFilterInputStream stream) {
        this.stream = stream;
    }

    @Override
    public final Object apply(Object value) {
        // The argument is cast to Long, so any other type throws ClassCastException; null passes
        // the cast unchanged.
        return UncheckedFilterInputStream.b(stream, (Long) value);
    }

    /**
     * The combinators below hand this function to the org.apache.commons.io.function helper and
     * return whatever it gives back.
     */
    @Override
    public IOConsumer andThen(Consumer consumer) {
        return org.apache.commons.io.function.j.a(this, consumer);
    }

    @Override
    public IOConsumer andThen(IOConsumer consumer) {
        return org.apache.commons.io.function.j.b(this, consumer);
    }

    @Override
    public IOFunction andThen(Function function) {
        return org.apache.commons.io.function.j.c(this, function);
    }

    @Override
    public IOFunction andThen(IOFunction iOFunction) {
        return org.apache.commons.io.function.j.d(this, iOFunction);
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
    public IOFunction compose(IOFunction iOFunction) {
        return org.apache.commons.io.function.j.g(this, iOFunction);
    }

    @Override
    public IOSupplier compose(Supplier supplier) {
        return org.apache.commons.io.function.j.h(this, supplier);
    }

    @Override
    public IOSupplier compose(IOSupplier iOSupplier) {
        return org.apache.commons.io.function.j.i(this, iOSupplier);
    }

}
