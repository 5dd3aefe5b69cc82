/*
 * Combines two failable bi-predicates into one FailableBiPredicate whose test passes both
 * delegates and both arguments to FailableBiPredicates.andTest.
 */
package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableBiPredicate;

/**
 * Predicate built from two delegate predicates.
 */
public final class AndPredicateAdapter implements FailableBiPredicate {
    public final FailableBiPredicate first;
    public final FailableBiPredicate second;

    public AndPredicateAdapter(FailableBiPredicate first, FailableBiPredicate second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean test(Object object1, Object object2) throws Throwable {
        // The result, and any Throwable, is whatever FailableBiPredicates.andTest produces for
        // these four values; this method adds no checks of its own.
        return FailableBiPredicates.andTest(first, second, object1, object2);
    }

    @Override
    public FailableBiPredicate and(FailableBiPredicate predicate) {
        // and, negate and or keep the interface defaults, so they combine this whole adapter, not
        // either delegate alone.
        return FailableBiPredicate.super.and(predicate);
    }

    @Override
    public FailableBiPredicate negate() {
        return FailableBiPredicate.super.negate();
    }

    @Override
    public FailableBiPredicate or(FailableBiPredicate predicate) {
        return FailableBiPredicate.super.or(predicate);
    }
}
