/*
 * Presents the static DoublePredicateOps.evaluate as a stateless FailableDoublePredicate whose
 * test declares no checked exceptions. Anything evaluate throws is rethrown unchanged through
 * sneakyThrow. and, negate and or build composites through DoublePredicateOps, with this object as
 * the first operand.
 */
package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableDoublePredicate;

public final class DoublePredicateWrapper2 implements FailableDoublePredicate {
    @Override // org.apache.commons.lang3.function.FailableDoublePredicate
    public FailableDoublePredicate and(FailableDoublePredicate failableDoublePredicate) {
        return DoublePredicateOps.and(this, failableDoublePredicate);
    }

    @Override // org.apache.commons.lang3.function.FailableDoublePredicate
    public FailableDoublePredicate negate() {
        return DoublePredicateOps.negate(this);
    }

    @Override // org.apache.commons.lang3.function.FailableDoublePredicate
    public FailableDoublePredicate or(FailableDoublePredicate failableDoublePredicate) {
        return DoublePredicateOps.or(this, failableDoublePredicate);
    }

    @Override // org.apache.commons.lang3.function.FailableDoublePredicate
    public final boolean test(double d) {
        try {
            return DoublePredicateOps.evaluate(d);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure turns the cast into a no-op at runtime, so the caller receives the original
        // exception rather than a wrapper.
        throw (T) thrown;
    }
}
