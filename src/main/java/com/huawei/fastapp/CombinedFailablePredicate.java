/*
 * A failable predicate that holds two other predicates and passes a value only when both accept
 * it. The test is a short-circuit AND, and exceptions of type E pass straight out. The and, negate
 * and or overrides only forward to the interface defaults, so chaining works as it would for any
 * FailablePredicate.
 */
package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailablePredicate;

public final class CombinedFailablePredicate<T, E extends Throwable> implements FailablePredicate<T, E> {
    /**
     * Evaluated first; if it returns false, second is never called for that value.
     */
    public final FailablePredicate<T, E> first;
    public final FailablePredicate<T, E> second;

    public CombinedFailablePredicate(FailablePredicate<T, E> first, FailablePredicate<T, E> second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Forwards to the interface default, so the result wraps this whole combined predicate and
     * does not add to first or second.
     */
    @Override
    public FailablePredicate<T, E> and(FailablePredicate<? super T, E> predicate) {
        return FailablePredicate.super.and(predicate);
    }

    @Override
    public FailablePredicate<T, E> negate() {
        return FailablePredicate.super.negate();
    }

    @Override
    public FailablePredicate<T, E> or(FailablePredicate<? super T, E> predicate) {
        return FailablePredicate.super.or(predicate);
    }

    /**
     * Either predicate's exception ends the test at once. For a value that first rejects, second
     * is skipped, and so are its side effects and its exceptions.
     */
    @Override
    public final boolean test(T t) throws E {
        return this.first.test(t) && this.second.test(t);
    }
}
