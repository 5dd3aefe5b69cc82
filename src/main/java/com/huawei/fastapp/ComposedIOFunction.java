/*
 * Chains an IOFunction with a plain Function: apply runs source on the input and feeds its result
 * to after. Every other override forwards to the IOFunction interface defaults, so further
 * composition wraps this object like any other IOFunction.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;

public final class ComposedIOFunction implements IOFunction {

    public final IOFunction source;
    public final Function after;

    public ComposedIOFunction(final IOFunction source, final Function after) {
        this.source = source;
        this.after = after;
    }

    @Override
    public IOConsumer andThen(final Consumer after) {
        return IOFunction.super.andThen(after);
    }

    @Override
    public final Object apply(Object t) throws IOException {
        // If source throws IOException, it propagates and after is not called; an unchecked
        // exception from after also passes through unchanged.
        return after.apply(source.apply(t));
    }

    @Override
    public Function asFunction() {
        return IOFunction.super.asFunction();
    }

    @Override
    public IOFunction compose(final Function before) {
        // The default compose runs before first and then this apply, so the order of calls becomes
        // before, source, after.
        return IOFunction.super.compose(before);
    }

    @Override
    public IOConsumer andThen(final IOConsumer after) {
        return IOFunction.super.andThen(after);
    }

    @Override
    public IOFunction compose(final IOFunction before) {
        return IOFunction.super.compose(before);
    }

    @Override
    public IOFunction andThen(final Function after) {
        return IOFunction.super.andThen(after);
    }

    @Override
    public IOSupplier compose(final Supplier before) {
        return IOFunction.super.compose(before);
    }

    @Override
    public IOFunction andThen(final IOFunction after) {
        return IOFunction.super.andThen(after);
    }

    @Override
    public IOSupplier compose(final IOSupplier before) {
        return IOFunction.super.compose(before);
    }
}
