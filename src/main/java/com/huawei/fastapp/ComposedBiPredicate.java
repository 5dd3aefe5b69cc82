package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableBiPredicate;

/**
 * {@link FailableBiPredicate} built from two predicates, evaluated through
 * {@code FailableBiPredicates.orTest}.
 */
public final class ComposedBiPredicate implements FailableBiPredicate {
    /**
     * Operands are fixed at construction, and test passes both of them to
     * FailableBiPredicates.orTest.
     */
    public final FailableBiPredicate first;
    public final FailableBiPredicate second;

    /**
     * Constructs a new composed BiPredicate.
     * 
     * @param first the first predicate to evaluate
     * @param second the second predicate to evaluate
     */
    public ComposedBiPredicate(FailableBiPredicate first, FailableBiPredicate second) {
        this.first = first;
        this.second = second;
    }

    /**
     * The and, negate and or methods wrap this instance, leaving first and second unchanged.
     */
    @Override
    public FailableBiPredicate and(FailableBiPredicate predicate) {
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

    @Override
    public final boolean test(final Object t, final Object u) throws Throwable {
        // How the two predicates combine, including whether second is evaluated, is decided by
        // orTest. Throwables from either predicate propagate to the caller.
        return FailableBiPredicates.orTest(first, second, t, u);
    }
}
