/*
 * Exposes FailableFunctions.transform as a commons-lang3 FailableIntUnaryOperator, passing any
 * Throwable through unchanged and leaving andThen and compose to the interface defaults.
 */
package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableIntUnaryOperator;

public final class FailableIntUnaryWrapper implements FailableIntUnaryOperator {

    @Override
    public FailableIntUnaryOperator andThen(FailableIntUnaryOperator failableIntUnaryOperator) {
        return FailableIntUnaryOperator.super.andThen(failableIntUnaryOperator);
    }

    @Override
    public final int applyAsInt(int i) {
        try {
            return FailableFunctions.transform(i);
        } catch (Throwable th) {
            // rethrow never returns; its RuntimeException return type only lets this line be a
            // throw, so checked exceptions escape without being wrapped.
            throw FailableIntUnaryWrapper.rethrow(th);
        }
    }

    @Override
    public FailableIntUnaryOperator compose(FailableIntUnaryOperator failableIntUnaryOperator) {
        return FailableIntUnaryOperator.super.compose(failableIntUnaryOperator);
    }

    // rethrows any throwable unchecked
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
