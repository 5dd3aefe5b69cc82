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
        // The combinators hand this predicate, and the other one where given, to static methods of
        // org.apache.commons.io.function.l.
        return org.apache.commons.io.function.l.a(this, predicate);
    }

    @Override
    public Predicate asPredicate() {
        return org.apache.commons.io.function.l.b(this);
    }

    @Override
    public IOPredicate negate() {
        return org.apache.commons.io.function.l.c(this);
    }

    @Override
    public IOPredicate or(final IOPredicate predicate) {
        return org.apache.commons.io.function.l.d(this, predicate);
    }

    @Override
    public final boolean test(final Object object) {
        // Returns true only when the object is null.
        return Objects.isNull(object);
    }
}
