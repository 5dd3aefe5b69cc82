package com.huawei.fastapp;

import java.io.IOException;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.function.j;

/**
 * Adapts an Appendable to IOFunction. All composition methods pass this instance to the shared
 * helpers and keep no state of their own.
 */
public final class AppendableFunction implements IOFunction {
    public final Appendable appendable;

    public AppendableFunction(Appendable appendable) {
        this.appendable = appendable;
    }

    @Override
    public IOConsumer andThen(Consumer consumer) {
        return j.a(this, consumer);
    }

    @Override
    public final Object apply(Object obj) throws IOException {
        // A non-CharSequence argument throws ClassCastException. The result is whatever append
        // returns, and the Appendable contract makes that the same Appendable, so calls can chain.
        return this.appendable.append((CharSequence) obj);
    }

    @Override
    public Function asFunction() {
        return j.e(this);
    }

    @Override
    public IOFunction compose(Function function) {
        return j.f(this, function);
    }

    @Override
    public IOConsumer andThen(IOConsumer consumer) {
        return j.b(this, consumer);
    }

    @Override
    public IOFunction compose(IOFunction function) {
        return j.g(this, function);
    }

    @Override
    public IOFunction andThen(Function function) {
        return j.c(this, function);
    }

    @Override
    public IOSupplier compose(Supplier supplier) {
        return j.h(this, supplier);
    }

    @Override
    public IOFunction andThen(IOFunction function) {
        return j.d(this, function);
    }

    @Override
    public IOSupplier compose(IOSupplier supplier) {
        return j.i(this, supplier);
    }
}
