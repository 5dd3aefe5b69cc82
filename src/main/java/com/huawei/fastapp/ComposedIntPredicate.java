package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableIntPredicate;

/**
 * Accepts a value only when both first and second accept it. The check goes through
 * FailablePredicates.testAnd, and any Throwable from either predicate propagates.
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
        return FailablePredicates.and(this, predicate);
    }

    @Override
    public FailableIntPredicate negate() {
        return FailablePredicates.negate(this);
    }

    @Override
    public FailableIntPredicate or(final FailableIntPredicate predicate) {
        return FailablePredicates.or(this, predicate);
    }

    @Override
    public boolean test(final int value) throws Throwable {
        return FailablePredicates.testAnd(first, second, value);
    }
}
