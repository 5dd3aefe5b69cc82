package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableFunction;

/**
 * {@link FailableFunction} 的桥接兼容
 */
public final class ComposedFailableFunction implements FailableFunction {
    /**
     * Neither function is checked for null in the constructor. A null only surfaces when apply
     * runs.
     */
    public final FailableFunction first;
    public final FailableFunction second;

    /**
     * 组合方法的构造器
     *
     * @param first  前一个方法
     * @param second 后一个方法
     */
    public ComposedFailableFunction(FailableFunction first, FailableFunction second) {
        this.first = first;
        this.second = second;
    }

    /**
     * 此方法等同于 {@link FailableFunction#andThen(FailableFunction)}
     *
     * @param after 后续执行的方法
     * @return 返回组合后的方法
     */
    @Override
    public FailableFunction andThen(FailableFunction after) {
        // Wraps this composed instance, so chains nest rather than flatten.
        return FailableFunction.super.andThen(after);
    }

    /**
     * 此方法等同于 {@link FailableFunction#apply(Object)}
     *
     * @param t 第一个对象值
     * @return 执行组合的两个方法并返回结果值
     * @throws Throwable 方法执行时抛出的异常
     */
    @Override
    public final Object apply(Object t) throws Throwable {
        // The constructor's parameters name the earlier function first.
        return second.apply(first.apply(t));
    }

    /**
     * 此方法等同于 {@link FailableFunction#compose(FailableFunction)}
     *
     * @param before 先执行的方法
     * @return 返回组合后的方法
     */
    @Override
    public FailableFunction compose(FailableFunction before) {
        // before is composed around this instance, again nesting rather than flattening.
        return FailableFunction.super.compose(before);
    }
}
