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
 * its own. Every other override hands this instance and its argument to a static helper.
 */
public final class ReaderFunction implements IOFunction {

    /**
     * Set once in the constructor and never reassigned.
     */
    public final UncheckedBufferedReader reader;

    @Override
    public IOConsumer andThen(Consumer consumer) {
        return org.apache.commons.io.function.j.a(this, consumer);
    }

    @Override
    public final Object apply(Object obj) {
        // The argument must be a Long or null. Any other type throws ClassCastException before the
        // reader is used.
        return UncheckedBufferedReader.a(this.reader, (Long) obj);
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
    public IOConsumer andThen(IOConsumer iOConsumer) {
        return org.apache.commons.io.function.j.b(this, iOConsumer);
    }

    @Override
    public IOFunction compose(IOFunction iOFunction) {
        return org.apache.commons.io.function.j.g(this, iOFunction);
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
    public IOFunction andThen(IOFunction iOFunction) {
        return org.apache.commons.io.function.j.d(this, iOFunction);
    }

    @Override
    public IOSupplier compose(IOSupplier iOSupplier) {
        return org.apache.commons.io.function.j.i(this, iOSupplier);
    }

    public ReaderFunction(UncheckedBufferedReader uncheckedBufferedReader) {
        this.reader = uncheckedBufferedReader;
    }
}
