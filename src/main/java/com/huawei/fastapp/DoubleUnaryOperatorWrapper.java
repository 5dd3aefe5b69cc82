/*
 * Adapts DoubleUnaryOperatorUtil to the FailableDoubleUnaryOperator interface: applying, chaining
 * and composing all delegate to its static methods, and chaining and composing pass this instance
 * along.
 */
package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableDoubleUnaryOperator;

/**
 * Implementation of {@link FailableDoubleUnaryOperator} that delegates to {@link DoubleUnaryOperatorUtil}.
 */
public final class DoubleUnaryOperatorWrapper implements FailableDoubleUnaryOperator {
    @Override
    public FailableDoubleUnaryOperator andThen(final FailableDoubleUnaryOperator after) {
        return DoubleUnaryOperatorUtil.andThen(this, after);
    }

    @Override
    public final double applyAsDouble(final double operand) {
        try {
            return DoubleUnaryOperatorUtil.apply(operand);
        } catch (final Throwable t) {
            // The generic cast in rethrow is unchecked, so any throwable, checked or not, escapes
            // as itself rather than wrapped.
            throw rethrow(t);
        }
    }

    @Override
    public FailableDoubleUnaryOperator compose(final FailableDoubleUnaryOperator before) {
        return DoubleUnaryOperatorUtil.compose(this, before);
    }

    /**
     * Throws the given throwable without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
