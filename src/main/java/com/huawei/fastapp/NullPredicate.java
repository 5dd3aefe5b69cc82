/*
 * An IOPredicate that is true only for a null argument: test(null) returns true and test(0)
 * returns false.
 */
package com.huawei.fastapp;

import java.util.Objects;
import java.util.function.Predicate;

import org.apache.commons.io.function.IOPredicate;

/**
 * {@link IOPredicate} implementation for {@link Objects#isNull(Object)}.
 */
public final class NullPredicate implements IOPredicate {

    @Override
    public IOPredicate and(final IOPredicate predicate) {
        // The combinators are IOPredicate's default methods.
        return IOPredicate.super.and(predicate);
    }

    @Override
    public Predicate asPredicate() {
        // The interface default supplies the java.util.function view of this predicate.
        return IOPredicate.super.asPredicate();
    }

    @Override
    public IOPredicate negate() {
        return IOPredicate.super.negate();
    }

    @Override
    public IOPredicate or(final IOPredicate predicate) {
        return IOPredicate.super.or(predicate);
    }

    @Override
    public final boolean test(final Object object) {
        return Objects.isNull(object);
    }
}
