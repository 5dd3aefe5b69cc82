/*
 * Applies two long operators in sequence, feeding the first one's result to the second; e.g. first
 * adding 1 and second doubling turns 3 into 8.
 */
package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableLongUnaryOperator;

/**
 * Combines two operators: first is applied, then second to its result.
 */
public final class ChainedLongOperator implements FailableLongUnaryOperator {

    public final FailableLongUnaryOperator first;
    public final FailableLongUnaryOperator second;

    public ChainedLongOperator(FailableLongUnaryOperator first, FailableLongUnaryOperator second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public FailableLongUnaryOperator andThen(FailableLongUnaryOperator after) {
        return FailableLongUnaryOperator.super.andThen(after);
    }

    @Override
    public final long applyAsLong(long operand) {
        try {
            // Any Throwable from either operator, checked ones included, is rethrown unchanged
            // rather than wrapped, although this override declares no exception.
            return second.applyAsLong(first.applyAsLong(operand));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public FailableLongUnaryOperator compose(FailableLongUnaryOperator before) {
        return FailableLongUnaryOperator.super.compose(before);
    }

    // 不声明受检异常地重新抛出原异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable leaves here without a checked
        // declaration; the return type only lets callers write throw.
        throw (T) thrown;
    }
}
