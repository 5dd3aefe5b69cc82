package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableFunction;

/**
 * Composes two functions.
 */
public final class ComposedFailableFunction2 implements FailableFunction {
    public final FailableFunction first;

    public final FailableFunction second;

    public ComposedFailableFunction2(final FailableFunction first,
                                     final FailableFunction second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public FailableFunction andThen(final FailableFunction after) {
        return FailableFunction.super.andThen(after);
    }

    /**
     * first runs, then second on its result. Any Throwable, checked or
     * not, is rethrown unchanged rather than wrapped.
     */
    @Override
    public final Object apply(final Object input) {
        try {
            return second.apply(first.apply(input));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public FailableFunction compose(final FailableFunction before) {
        return FailableFunction.super.compose(before);
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original exception propagates as-is. The RuntimeException
        // return type only lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
