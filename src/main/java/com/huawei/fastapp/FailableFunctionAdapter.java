/*
 * A raw FailableFunction that hands its input to FailableFunctions2.applyDefault and builds
 * andThen and compose chains through FailableFunctions2 as well.
 */
package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableFunction;

/**
 * A {@link FailableFunction} whose application is delegated to {@link FailableFunctions2}.
 */
public final class FailableFunctionAdapter implements FailableFunction {
    @Override
    public FailableFunction andThen(FailableFunction function) {
        return FailableFunctions2.andThen(this, function);
    }

    @Override
    public FailableFunction compose(FailableFunction function) {
        return FailableFunctions2.compose(this, function);
    }

    @Override
    public final Object apply(final Object input) {
        try {
            // Anything applyDefault throws, checked or not, leaves apply unchanged through
            // rethrow, even though apply declares no exceptions.
            return FailableFunctions2.applyDefault(input);
        } catch (final Throwable t) {
            throw rethrow(t);
        }
    }

    // Rethrows any throwable unchanged without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
