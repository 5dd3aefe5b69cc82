/*
 * Static helpers around commons-lang3 FailableLongPredicate: the library's TRUE and FALSE
 * constants, plain methods that always answer true or false, and ways to combine predicates. The
 * test methods evaluate predicates directly, while and, or and negate build predicate objects from
 * classes in this package.
 */
package com.huawei.fastapp;

import java.util.Objects;

import org.apache.commons.lang3.function.FailableLongPredicate;

public final class LongPredicates {
    static {
        FailableLongPredicate value = FailableLongPredicate.FALSE;
    }

    public static boolean alwaysFalse(long value) throws Throwable {
        return false;
    }

    public static boolean alwaysTrue(long value) throws Throwable {
        return true;
    }

    /**
     * Only the second argument is null-checked here; the first goes to the AndLongPredicate
     * constructor as given.
     */
    public static FailableLongPredicate and(FailableLongPredicate failableLongPredicate,
                                            FailableLongPredicate failableLongPredicate2) {
        Objects.requireNonNull(failableLongPredicate2);
        return new AndLongPredicate(failableLongPredicate, failableLongPredicate2);
    }

    public static boolean testNot(FailableLongPredicate failableLongPredicate,
                                  long value) throws Throwable {
        // Any Throwable thrown by the predicate propagates unchanged.
        return !failableLongPredicate.test(value);
    }

    public static FailableLongPredicate negate(FailableLongPredicate failableLongPredicate) {
        return new CombinedLongPredicate(failableLongPredicate);
    }

    /**
     * Short-circuits: if the first predicate returns false, the second is never tested, so its
     * exceptions can't surface. For example, with first=false, the result is false after one call.
     */
    public static boolean testAnd(FailableLongPredicate failableLongPredicate,
                                  FailableLongPredicate failableLongPredicate2, long value) throws Throwable {
        return failableLongPredicate.test(value) && failableLongPredicate2.test(value);

    }

    /**
     * Short-circuits the other way: a true first result skips the second predicate.
     */
    public static boolean testOr(FailableLongPredicate failableLongPredicate,
                                 FailableLongPredicate failableLongPredicate2, long value) throws Throwable {
        return failableLongPredicate.test(value) || failableLongPredicate2.test(value);
    }

    /**
     * As with and, only the second argument is checked for null.
     */
    public static FailableLongPredicate or(FailableLongPredicate failableLongPredicate,
                                           FailableLongPredicate failableLongPredicate2) {
        Objects.requireNonNull(failableLongPredicate2);
        return new OrLongPredicate(failableLongPredicate, failableLongPredicate2);
    }

    public static <E extends Throwable> FailableLongPredicate<E> falsePredicate() {
        return FailableLongPredicate.FALSE;
    }

    public static <E extends Throwable> FailableLongPredicate<E> truePredicate() {
        return FailableLongPredicate.TRUE;
    }
}
