package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableIntPredicate;

/**
 * Accepts a value only when both first and second accept it. The check goes through
 * first, then second, and any Throwable from either predicate propagates.
 */
public final class ComposedIntPredicate implements FailableIntPredicate {

    public final FailableIntPredicate first;
    public final FailableIntPredicate second;

    public ComposedIntPredicate(final FailableIntPredicate first, final FailableIntPredicate second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Each combinator wraps this instance, so chained calls build nested predicates.
     */
    @Override
    public FailableIntPredicate and(final FailableIntPredicate predicate) {
        return FailableIntPredicate.super.and(predicate);
    }

    @Override
    public FailableIntPredicate negate() {
        return FailableIntPredicate.super.negate();
    }

    @Override
    public FailableIntPredicate or(final FailableIntPredicate predicate) {
        return FailableIntPredicate.super.or(predicate);
    }

    @Override
    public boolean test(final int value) throws Throwable {
        return first.test(value) && second.test(value);
    }
}
