package com.huawei.fastapp;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.input.UncheckedFilterReader;

/**
 * Exposes the wrapped reader as an IOFunction. Every composition method delegates to a static
 * helper in org.apache.commons.io.function.j with this as the first argument.
 */
public final class UncheckedFilterReaderFunction implements IOFunction {
    public final UncheckedFilterReader reader;

    public UncheckedFilterReaderFunction(UncheckedFilterReader uncheckedFilterReader) {
        this.reader = uncheckedFilterReader;
    }

    /**
     * andThen with an IOFunction or Function yields a function. With an IOConsumer or Consumer it
     * yields a consumer.
     */
    @Override // org.apache.commons.io.function.IOFunction
    public IOFunction andThen(IOFunction iOFunction) {
        return org.apache.commons.io.function.j.d(this, iOFunction);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public IOConsumer andThen(IOConsumer iOConsumer) {
        return org.apache.commons.io.function.j.b(this, iOConsumer);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public IOFunction andThen(Function function) {
        return org.apache.commons.io.function.j.c(this, function);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public IOConsumer andThen(Consumer consumer) {
        return org.apache.commons.io.function.j.a(this, consumer);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public Function asFunction() {
        return org.apache.commons.io.function.j.e(this);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public IOFunction compose(IOFunction iOFunction) {
        return org.apache.commons.io.function.j.g(this, iOFunction);
    }

    /**
     * Composing with a supplier yields an IOSupplier. Composing with a function yields an
     * IOFunction.
     */
    @Override // org.apache.commons.io.function.IOFunction
    public IOSupplier compose(IOSupplier iOSupplier) {
        return org.apache.commons.io.function.j.i(this, iOSupplier);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public IOSupplier compose(Supplier supplier) {
        return org.apache.commons.io.function.j.h(this, supplier);
    }

    @Override // org.apache.commons.io.function.IOFunction
    public IOFunction compose(Function function) {
        return org.apache.commons.io.function.j.f(this, function);
    }

    /**
     * The argument is cast to Long, so any other type throws ClassCastException. A null passes the
     * cast.
     */
    @Override // org.apache.commons.io.function.IOFunction
    public final Object apply(Object obj) {
        return UncheckedFilterReader.j(this.reader, (Long) obj);
    }
}
