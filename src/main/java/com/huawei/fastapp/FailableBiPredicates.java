package com.huawei.fastapp;

import java.util.Objects;

import org.apache.commons.lang3.function.FailableBiPredicate;

/**
 * Static builders for combined FailableBiPredicates. The returned lambdas call the public *Test
 * methods, so the predicates are evaluated again on every test.
 */
public final class FailableBiPredicates {
    static {
        FailableBiPredicate predicate = FailableBiPredicate.FALSE;
    }

    /**
     * Combines two predicates with a logical AND.
     *
     * @param <T> the first predicate's input type.
     * @param <U> the second predicate's input type.
     * @param <E> Thrown exception.
     * @param predicate1 the first predicate.
     * @param predicate2 the second predicate.
     * @return A combined predicate.
     */
    public static <T, U, E extends Throwable>
    FailableBiPredicate<T, U, E> and(
            final FailableBiPredicate<T, U, E> predicate1,
            final FailableBiPredicate<T, U, E> predicate2) {
        // Only predicate2 is checked eagerly. A null predicate1 goes unnoticed until the combined
        // predicate is first tested.
        Objects.requireNonNull(predicate2);
        return (object1, object2) -> andTest(predicate1, predicate2, object1, object2);
    }

    /**
     * Negates a predicate.
     *
     * @param <T> the first predicate's input type.
     * @param <U> the second predicate's input type.
     * @param <E> the first predicate's thrown exception type.
     * @param predicate the predicate to negate.
     * @return A negated predicate.
     */
    public static <T, U, E extends Throwable>
    FailableBiPredicate<T, U, E> negate(
            final FailableBiPredicate<T, U, E> predicate) {
        // No null check here; a null predicate throws only when the negated predicate is tested.
        return (object1, object2) -> negateTest(predicate, object1, object2);
    }

    /**
     * Combines two predicates with a logical OR.
     *
     * @param <T> the first predicate's input type.
     * @param <U> the second predicate's input type.
     * @param <E> the first predicate's thrown type.
     * @param predicate1 the first predicate.
     * @param predicate2 the second predicate.
     * @return A combined predicate.
     */
    public static <T, U, E extends Throwable>
    FailableBiPredicate<T, U, E> or(
            final FailableBiPredicate<T, U, E> predicate1,
            final FailableBiPredicate<T, U, E> predicate2) {
        // We have to check if predicate2 is null, otherwise test() will not throw
        // a NullPointerException in some use cases (left side evaluates to true)
        Objects.requireNonNull(predicate2);
        // Eager check, because with short-circuiting a null predicate2 would never be reached when
        // predicate1 returns true.
        return (object1, object2) -> orTest(predicate1, predicate2, object1, object2);
    }

    public static <T, U, E extends Throwable> boolean andTest(
            final FailableBiPredicate<T, U, E> predicate1,
            final FailableBiPredicate<T, U, E> predicate2,
            final T object1, final U object2) throws E {
        // Short-circuits: predicate2 runs only if predicate1 returns true, so its side effects and
        // exceptions may never happen.
        return predicate1.test(object1, object2) && predicate2.test(object1, object2);
    }

    public static <T, U, E extends Throwable> boolean negateTest(
            final FailableBiPredicate<T, U, E> predicate,
            final T object1, final U object2) throws E {
        return !predicate.test(object1, object2);
    }

    public static <T, U, E extends Throwable> boolean orTest(
            final FailableBiPredicate<T, U, E> predicate1,
            final FailableBiPredicate<T, U, E> predicate2,
            final T object1, final U object2) throws E {
        // Short-circuits: predicate2 runs only when predicate1 returns false.
        return predicate1.test(object1, object2) || predicate2.test(object1, object2);
    }

    /**
     * Gets the False predicate.
     *
     * @param <T> the first type
     * @param <U> the second type
     * @param <E> Thrown exception.
     * @return False predicate.
     */
    @SuppressWarnings("unchecked")
    public static <T, U, E extends Throwable>
    FailableBiPredicate<T, U, E> falsePredicate() {
        // The shared FALSE constant is returned for any type arguments, hence the unchecked
        // suppression.
        return FailableBiPredicate.FALSE;
    }

    /**
     * Both arguments are ignored, including null.
     */
    public static boolean falseTest(final Object object1, final Object object2) throws Throwable {
        return false;
    }

    public static boolean trueTest(final Object object1, final Object object2) throws Throwable {
        return true;
    }

    /**
     * Gets the True predicate.
     *
     * @param <T> the first type
     * @param <U> the second type
     * @param <E> Thrown exception.
     * @return True predicate.
     */
    @SuppressWarnings("unchecked")
    public static <T, U, E extends Throwable>
    FailableBiPredicate<T, U, E> truePredicate() {
        return FailableBiPredicate.TRUE;
    }
}
