package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableIntPredicate;

/**
 * Holds two FailableIntPredicates. test returns first.test(value) || second.test(value)
 * and rethrows any throwable unwrapped, checked ones included. and, or and negate combine this
 * object, not the two parts.
 */
public final class CombinedIntPredicate2 implements FailableIntPredicate {
    public final FailableIntPredicate first;
    public final FailableIntPredicate second;

    public CombinedIntPredicate2(FailableIntPredicate first, FailableIntPredicate second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public FailableIntPredicate and(FailableIntPredicate predicate) {
        return FailableIntPredicate.super.and(predicate);
    }

    @Override
    public FailableIntPredicate negate() {
        return FailableIntPredicate.super.negate();
    }

    @Override
    public FailableIntPredicate or(FailableIntPredicate predicate) {
        return FailableIntPredicate.super.or(predicate);
    }

    @Override
    public final boolean test(int value) {
        try {
            return this.first.test(value) || this.second.test(value);
        } catch (Throwable throwable) {
            // sneakyThrow never returns. The throw only satisfies the compiler.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
