/*
 * Wraps a FailableIntPredicate so that test declares no checked exceptions: it forwards to the
 * wrapped predicate and rethrows whatever that throws, unchanged. and, negate and or build
 * composites through FailableIntPredicates, always with this wrapper as the first operand.
 */
package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableIntPredicate;

public final class IntPredicateWrapper implements FailableIntPredicate {
    public final FailableIntPredicate predicate;

    public IntPredicateWrapper(FailableIntPredicate failableIntPredicate) {
        this.predicate = failableIntPredicate;
    }

    @Override // org.apache.commons.lang3.function.FailableIntPredicate
    public FailableIntPredicate and(FailableIntPredicate failableIntPredicate) {
        return FailableIntPredicates.and(this, failableIntPredicate);
    }

    @Override // org.apache.commons.lang3.function.FailableIntPredicate
    public FailableIntPredicate negate() {
        return FailableIntPredicates.negate(this);
    }

    @Override // org.apache.commons.lang3.function.FailableIntPredicate
    public FailableIntPredicate or(FailableIntPredicate failableIntPredicate) {
        return FailableIntPredicates.or(this, failableIntPredicate);
    }

    @Override // org.apache.commons.lang3.function.FailableIntPredicate
    public final boolean test(int i) {
        try {
            return this.predicate.test(i);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates. Nothing is
        // ever returned; the return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
