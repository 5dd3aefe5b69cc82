/*
 * Adapts LongOperatorDefaults.transformValue to the commons-lang failable long operator, with
 * chaining delegated to the same helper.
 */
package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableLongUnaryOperator;

public final class LongUnaryOperatorAdapter implements FailableLongUnaryOperator {
    public LongUnaryOperatorAdapter() {
    }

    @Override
    public final long applyAsLong(long value) {
        try {
            return LongOperatorDefaults.transformValue(value);
        } catch (Throwable throwable) {
            // Any throwable from transformValue, checked or not, escapes unchanged; sneakyRethrow
            // never returns normally, and the throw only lets the statement end the method.
            throw sneakyRethrow(throwable);
        }
    }

    @Override
    public FailableLongUnaryOperator andThen(FailableLongUnaryOperator failableLongUnaryOperator) {
        return LongOperatorDefaults.andThen(this, failableLongUnaryOperator);
    }

    @Override
    public FailableLongUnaryOperator compose(FailableLongUnaryOperator failableLongUnaryOperator) {
        return LongOperatorDefaults.compose(this, failableLongUnaryOperator);
    }

    // Rethrows any throwable without declaring it as a checked exception
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown without
        // wrapping.
        throw (T) thrown;
    }
}
