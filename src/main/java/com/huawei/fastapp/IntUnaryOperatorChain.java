/*
 * Chains two failable int operators so that one call runs both in order; andThen and compose fall
 * back to the interface defaults, which wrap this chain in another operator.
 */
package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableIntUnaryOperator;

/**
 * This runs first, then second on its result. Checked throwables from either
 * escape applyAsInt unchecked.
 */
public final class IntUnaryOperatorChain implements FailableIntUnaryOperator {

    public final FailableIntUnaryOperator first;

    public final FailableIntUnaryOperator second;

    public IntUnaryOperatorChain(final FailableIntUnaryOperator first,
                                 final FailableIntUnaryOperator second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public FailableIntUnaryOperator andThen(final FailableIntUnaryOperator after) {
        return FailableIntUnaryOperator.super.andThen(after);
    }

    @Override
    public final int applyAsInt(final int operand) {
        try {
            // With first as x + 1 and second as x * 2, operand 3 gives (3 + 1) * 2 = 8; if first
            // throws, second never runs.
            return second.applyAsInt(first.applyAsInt(operand));
        } catch (final Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public FailableIntUnaryOperator compose(final FailableIntUnaryOperator before) {
        return FailableIntUnaryOperator.super.compose(before);
    }

    /**
     * Throws the given throwable without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // The cast is unchecked, so the throwable escapes as itself without wrapping.
        throw (T) thrown;
    }

}
