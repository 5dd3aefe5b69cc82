package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableDoubleUnaryOperator;

/**
 * Double operator built from two delegate operators.
 */
public final class AndDoubleOperatorAdapter implements FailableDoubleUnaryOperator {
    /**
     * On every call, both delegates and the input are passed to
     * DoubleUnaryOperatorUtil.applyCombined.
     */
    public final FailableDoubleUnaryOperator first;
    public final FailableDoubleUnaryOperator second;

    public AndDoubleOperatorAdapter(FailableDoubleUnaryOperator first, FailableDoubleUnaryOperator second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final double applyAsDouble(double v) throws Throwable {
        return DoubleUnaryOperatorUtil.applyCombined(first, second, v);
    }

    /**
     * andThen and compose wrap this adapter, so chains build up as nested wrappers.
     */
    @Override
    public FailableDoubleUnaryOperator andThen(FailableDoubleUnaryOperator after) {
        return DoubleUnaryOperatorUtil.andThen(this, after);
    }

    @Override
    public FailableDoubleUnaryOperator compose(FailableDoubleUnaryOperator before) {
        return DoubleUnaryOperatorUtil.compose(this, before);
    }
}
