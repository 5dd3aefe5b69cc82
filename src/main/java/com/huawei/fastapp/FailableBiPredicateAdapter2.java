/*
 * A raw FailableBiPredicate whose test accepts every pair of arguments. The combinators defer to
 * the interface defaults, and rethrow lets any throwable escape without being declared.
 */
package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableBiPredicate;

/**
 * A {@link FailableBiPredicate} whose test is always true.
 */
public final class FailableBiPredicateAdapter2 implements FailableBiPredicate {

    /**
     * and, or and negate each combine another predicate with this always-true test through the
     * interface defaults.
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
    public final boolean test(final Object object, final Object object2) {
        try {
            // Both arguments are ignored, so null or any type of value still yields true.
            return true;
        } catch (final Throwable failable_e) {
            throw rethrow(failable_e);
        }
    }

    // Rethrows any throwable unchanged without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
