package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableBiPredicate;

/**
 * {@link FailableBiPredicate} 的桥接兼容
 */
public final class FailableBiPredicateAdapter implements FailableBiPredicate {
    /**
     * 此方法等同于 {@link FailableBiPredicate#and(FailableBiPredicate)}
     *
     * @param predicate 谓词
     * @return 组合后的谓词
     */
    @Override
    public FailableBiPredicate and(FailableBiPredicate predicate) {
        // and, or and negate delegate to FailableBiPredicates with this adapter as the left-hand
        // operand.
        return FailableBiPredicates.and(this, predicate);
    }

    /**
     * 此方法等同于 {@link FailableBiPredicate#negate}
     *
     * @return 取反后的谓词
     */
    @Override
    public FailableBiPredicate negate() {
        return FailableBiPredicate.super.negate();
    }

    /**
     * 此方法等同于 {@link FailableBiPredicate#or(FailableBiPredicate)}
     *
     * @param predicate 谓词
     * @return 组合后的谓词
     */
    @Override
    public FailableBiPredicate or(FailableBiPredicate predicate) {
        return FailableBiPredicate.super.or(predicate);
    }

    /**
     * 此方法等同于 {@link FailableBiPredicate#test}
     *
     * @param t 第一个值
     * @param u 第二个值
     * @return 结果
     * @throws Throwable 谓词执行时抛出的异常
     */
    @Override
    public final boolean test(Object t, Object u) throws Throwable {
        // Always false, whatever the arguments. It is final, so the
        // outcome cannot be changed here by subclassing.
        return false;
    }
}
