/*
 * Lets an Appendable stand in wherever an IOFunction is expected: apply casts its argument to
 * CharSequence, appends it, and returns what append returns, so the result can be chained with the
 * IOFunction composition methods.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;

/**
 * Adapts an Appendable to IOFunction. All composition methods are the interface's default methods
 * and keep no state of their own.
 */
public final class AppendableFunction implements IOFunction {
    /**
     * Receives every apply call; being final, it is never replaced after construction.
     */
    public final Appendable appendable;

    public AppendableFunction(Appendable appendable) {
        this.appendable = appendable;
    }

    /**
     * Each override below only forwards to the IOFunction default method and adds no behaviour of
     * its own.
     */
    @Override
    public IOConsumer andThen(Consumer consumer) {
        return IOFunction.super.andThen(consumer);
    }

    /**
     * An argument that is not a CharSequence fails with ClassCastException before anything is
     * appended; a null argument passes the cast, and by the Appendable contract the four
     * characters null are appended.
     */
    @Override
    public final Object apply(Object csq) throws IOException {
        return this.appendable.append((CharSequence) csq);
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
    public IOConsumer andThen(IOConsumer consumer) {
        return IOFunction.super.andThen(consumer);
    }

    @Override
    public IOFunction compose(IOFunction function) {
        return IOFunction.super.compose(function);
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
    public IOFunction andThen(IOFunction function) {
        return IOFunction.super.andThen(function);
    }

    @Override
    public IOSupplier compose(IOSupplier supplier) {
        return IOFunction.super.compose(supplier);
    }
}
