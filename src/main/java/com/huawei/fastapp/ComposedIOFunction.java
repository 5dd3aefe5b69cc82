package com.huawei.fastapp;

import java.io.IOException;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.function.j;

public final class ComposedIOFunction implements IOFunction {

    public final IOFunction source;
    public final Function after;

    public ComposedIOFunction(final IOFunction source, final Function after) {
        this.source = source;
        this.after = after;
    }

    @Override
    public IOConsumer andThen(final Consumer after) {
        return j.a( this, after);
    }

    @Override
    public final Object apply(Object t) throws IOException {
        return j.o(source, after, t);
    }

    @Override
    public Function asFunction() {
        return j.e( this);
    }

    @Override
    public IOFunction compose(final Function before) {
        return j.f( this, before);
    }

    @Override
    public IOConsumer andThen(final IOConsumer after) {
        return j.b( this, after);
    }

    @Override
    public IOFunction compose(final IOFunction before) {
        return j.g( this, before);
    }

    @Override
    public IOFunction andThen(final Function after) {
        return j.c( this, after);
    }

    @Override
    public IOSupplier compose(final Supplier before) {
        return j.h( this, before);
    }

    @Override
    public IOFunction andThen(final IOFunction after) {
        return j.d( this, after);
    }

    @Override
    public IOSupplier compose(final IOSupplier before) {
        return j.i( this, before);
    }
}
