/*
 * Wraps an IOSpliterator as an IOFunction, so applying it advances the spliterator by one element.
 * The argument is taken as the consumer that receives the element, and the result is whether an
 * element existed. Every other override simply forwards to the IOFunction default of the same
 * signature, so composition behaves exactly as the interface defines it.
 */
package com.huawei.fastapp;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSpliterator;
import org.apache.commons.io.function.IOSupplier;

/**
 * Implementation of Function type.
 */
public final class IOSpliteratorFunction implements IOFunction {

    /**
     * Advanced by each apply call, so the function has side effects and successive calls see
     * successive elements.
     */
    public final IOSpliterator spliterator;

    /**
    * Constructs a new instance.
    *
    * @param spliterator The spliterator.
    */
    public IOSpliteratorFunction(final IOSpliterator spliterator) {
        this.spliterator = spliterator;
    }

    /**
     * Every composition overload is IOFunction's default method; which one runs depends on the
     * argument type.
     */
    @Override
    public IOConsumer andThen(final Consumer after) {
        return IOFunction.super.andThen(after);
    }

    @Override
    public final Object apply(final Object consumer) {
        // The argument must be an IOConsumer, or the cast throws ClassCastException. The boolean
        // from tryAdvance is boxed, so the result is Boolean.TRUE while elements remain and
        // Boolean.FALSE once none are left.
        return spliterator.tryAdvance((IOConsumer) consumer);
    }

    @Override
    public Function asFunction() {
        // The plain Function view keeps the same side effect of advancing the spliterator on each
        // call.
        return IOFunction.super.asFunction();
    }

    @Override
    public IOFunction compose(final Function before) {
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
