/*
 * Composes two failable double operators into one FailableDoubleUnaryOperator, so a two-step
 * transform can be passed around as a single operator. Each applyAsDouble call runs the pair in
 * turn and keeps no state between calls.
 */
package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableDoubleUnaryOperator;

/**
 * Double operator built from two delegate operators.
 */
public final class AndDoubleOperatorAdapter implements FailableDoubleUnaryOperator {
    /**
     * On every call, second is applied to the result of first.
     */
    public final FailableDoubleUnaryOperator first;
    public final FailableDoubleUnaryOperator second;

    public AndDoubleOperatorAdapter(FailableDoubleUnaryOperator first, FailableDoubleUnaryOperator second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final double applyAsDouble(double v) throws Throwable {
        // If first throws, second is never invoked and the Throwable propagates unchanged; with
        // first as x+1 and second as x*2, an input of 3.0 gives 8.0.
        return second.applyAsDouble(first.applyAsDouble(v));
    }

    @Override
    public FailableDoubleUnaryOperator andThen(FailableDoubleUnaryOperator after) {
        return FailableDoubleUnaryOperator.super.andThen(after);
    }

    @Override
    public FailableDoubleUnaryOperator compose(FailableDoubleUnaryOperator before) {
        return FailableDoubleUnaryOperator.super.compose(before);
    }
}
