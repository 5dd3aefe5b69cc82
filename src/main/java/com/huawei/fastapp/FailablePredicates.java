/*
 * Combines commons-lang3 FailablePredicate instances. and, or and not return new lambdas that test
 * later, while the test* methods evaluate at once. Both forms short-circuit the way && and || do,
 * and any checked Throwable passes through unchanged.
 */
package com.huawei.fastapp;

import java.util.Objects;

import org.apache.commons.lang3.function.FailablePredicate;

public final class FailablePredicates {
    static {
        FailablePredicate predicate = FailablePredicate.FALSE;
    }

    public static <T, E extends Throwable> FailablePredicate<T, E> and(final FailablePredicate<? super T, E> predicate, final FailablePredicate<? super T, E> other) {
        // Only other is null-checked here. A null predicate fails when the combined result is
        // first tested, not at combination time.
        Objects.requireNonNull(other);
        // Short-circuits: other is never called when predicate returns false.
        return object -> predicate.test(object) && other.test(object);
    }

    public static <T, E extends Throwable> FailablePredicate<T, E> not(final FailablePredicate<T, E> predicate) {
        return object -> !predicate.test(object);
    }

    /**
     * Returns the library's shared FALSE constant under the caller's type parameters, so the cast
     * is unchecked.
     */
    @SuppressWarnings("unchecked")
    public static <T, E extends Throwable> FailablePredicate<T, E> falsePredicate() {
        return FailablePredicate.FALSE;
    }

    @SuppressWarnings("unchecked")
    public static <T, E extends Throwable> FailablePredicate<T, E> truePredicate() {
        return FailablePredicate.TRUE;
    }

    public static <T, E extends Throwable> FailablePredicate<T, E> or(final FailablePredicate<T, E> predicate, final FailablePredicate<T, E> other) {
        Objects.requireNonNull(other);
        // Short-circuits: other is never called when predicate returns true.
        return object -> predicate.test(object) || other.test(object);
    }

    /**
     * Ignores its argument, so it can serve as a method reference wherever a FailablePredicate is
     * expected.
     */
    public static boolean returnFalse(final Object object) throws Throwable {
        return false;
    }

    public static boolean returnTrue(final Object object) throws Throwable {
        return true;
    }

    /**
     * Evaluates at once instead of building a predicate, and skips predicate2 when predicate1 is
     * false.
     */
    public static <T> boolean testAnd(final FailablePredicate<T, Throwable> predicate1, final FailablePredicate<? super T, Throwable> predicate2, final T object) throws Throwable {
        return predicate1.test(object) && predicate2.test(object);
    }

    public static <T> boolean testNot(final FailablePredicate<T, Throwable> predicate, final T object) throws Throwable {
        return !predicate.test(object);
    }

    public static <T> boolean testOr(final FailablePredicate<T, Throwable> predicate1, final FailablePredicate<? super T, Throwable> predicate2, final T object) throws Throwable {
        return predicate1.test(object) || predicate2.test(object);
    }
}
