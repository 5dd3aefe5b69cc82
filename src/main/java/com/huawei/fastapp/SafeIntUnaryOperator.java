/*
 * Implements FailableIntUnaryOperator by passing each int to
 * FailableIntUnaryOperators.applyOperator. Composition is delegated to that same class.
 */
package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableIntUnaryOperator;

public final class SafeIntUnaryOperator implements FailableIntUnaryOperator {
    @Override
    public FailableIntUnaryOperator andThen(FailableIntUnaryOperator failableIntUnaryOperator) {
        return FailableIntUnaryOperators.andThen(this, failableIntUnaryOperator);
    }

    @Override
    public final int applyAsInt(int i) {
        try {
            // Any throwable from the operator, checked or not, leaves this method without being
            // wrapped.
            return FailableIntUnaryOperators.applyOperator(i);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public FailableIntUnaryOperator compose(FailableIntUnaryOperator failableIntUnaryOperator) {
        return FailableIntUnaryOperators.compose(this, failableIntUnaryOperator);
    }

    // Rethrows any throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast only affects compile time, so the original throwable is what gets
        // thrown. The method never returns; its RuntimeException return type only lets callers
        // write throw rethrow(e).
        throw (T) thrown;
    }
}
