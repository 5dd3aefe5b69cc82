package com.huawei.fastapp;

import java.util.Objects;

import org.apache.commons.lang3.function.FailableIntPredicate;

/**
 * Static helpers for composing {@link FailableIntPredicate} instances.
 */
public final class FailableIntPredicates {

    static {
        FailableIntPredicate predicate = FailableIntPredicate.FALSE;
    }

    /**
     * Returns a composed {@code FailableIntPredicate} like {@code a && b}.
     *
     * @param a A predicate interface, may be {@code null}, resulting in an NPE when calling {@code test}.
     * @param b Another predicate, must not be {@code null}.
     * @return A composed {@code FailableIntPredicate} like {@code a && b}.
     * @throws NullPointerException If {@code b} is {@code null}.
     */
    public static FailableIntPredicate and(final FailableIntPredicate a, final FailableIntPredicate b) {
        // Only b is checked at once. A null a fails only when test is called.
        Objects.requireNonNull(b);
        return new ComposedIntPredicate(a, b);
    }

    /**
     * Returns a {@code FailableIntPredicate} like {@code !a}.
     *
     * @param p A predicate interface, may be {@code null}, resulting in an NPE when calling {@code test}.
     * @return A {@code FailableIntPredicate} wrapping {@code p}.
     */
    public static FailableIntPredicate negate(final FailableIntPredicate p) {
        // p is not checked, so a null p fails only at test.
        return new IntPredicateWrapper(p);
    }

    /**
     * Returns a composed {@code FailableIntPredicate} like {@code a || b}.
     *
     * @param a A predicate interface, may be {@code null}, resulting in an NPE when calling {@code test}.
     * @param b Another predicate, must not be {@code null}.
     * @return A composed {@code FailableIntPredicate} like {@code a || b}.
     * @throws NullPointerException If {@code b} is {@code null}.
     */
    public static FailableIntPredicate or(final FailableIntPredicate a, final FailableIntPredicate b) {
        Objects.requireNonNull(b);
        return new CombinedIntPredicate2(a, b);
    }

    /**
     * False predicate.
     *
     * @param <E> the throwable type
     * @return The falsePredicate function.
     */
    public static <E extends Throwable> FailableIntPredicate<E> falsePredicate() {
        // Returns the shared FALSE constant for any E through an unchecked generic use.
        return FailableIntPredicate.FALSE;
    }

    /**
     * Always returns false.
     *
     * @param t the input argument
     * @return false
     * @throws Throwable never.
     */
    public static boolean isFalse(final int t) throws Throwable {
        // The throws clause lets this serve as a method reference for a FailableIntPredicate.
        return false;
    }

    /**
     * Always returns true.
     *
     * @param t the input argument
     * @return true
     * @throws Throwable never.
     */
    public static boolean isTrue(final int t) throws Throwable {
        return true;
    }

    /**
     * True predicate
     *
     * @param <E> the throwable type
     * @return The truePredicate function.
     */
    public static <E extends Throwable> FailableIntPredicate<E> truePredicate() {
        return FailableIntPredicate.TRUE;
    }

    /**
     * Tests both predicates with a short-circuiting and.
     *
     * @param a A predicate interface, may be {@code null}, resulting in an NPE.
     * @param b Another predicate.
     * @param t the input argument
     * @return A boolean.
     * @throws Throwable when invocation fails.
     */
    public static boolean testAnd(final FailableIntPredicate a, final FailableIntPredicate b, final int t) throws Throwable {
        // b is not called when a is false, so exceptions from b appear only when a is true.
        return a.test(t) && b.test(t);
    }

    /**
     * Tests this predicate negation.
     *
     * @param p the predicate.
     * @param t the input argument
     * @return scalar
     * @throws Throwable when invocation fails.
     */
    public static boolean testNegate(final FailableIntPredicate p, final int t) throws Throwable {
        return !p.test(t);
    }

    /**
     * Tests both predicates with a short-circuiting or.
     *
     * @param a A predicate interface, may be {@code null}, resulting in an NPE.
     * @param b Another predicate.
     * @param t the input argument
     * @return scalar
     * @throws Throwable when invocation fails.
     */
    public static boolean testOr(final FailableIntPredicate a, final FailableIntPredicate b, final int t) throws Throwable {
        // b is not called when a is true, so exceptions from b appear only when a is false.
        return a.test(t) || b.test(t);
    }

}
