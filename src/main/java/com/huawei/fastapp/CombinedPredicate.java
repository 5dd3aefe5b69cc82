/*
 * An IOPredicate that holds two other predicates. Its test and its and, or, negate and asPredicate
 * methods each hand this object or the stored predicates to static helpers in
 * org.apache.commons.io.function.l.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.util.function.Predicate;

import org.apache.commons.io.function.IOPredicate;

public final class CombinedPredicate implements IOPredicate {
    /**
     * Both predicates are stored as given, with no null check, and are passed on every test call.
     */
    public final IOPredicate first;
    public final IOPredicate second;

    public CombinedPredicate(IOPredicate first, IOPredicate second) {
        this.first = first;
        this.second = second;
    }

    @Override // org.apache.commons.io.function.IOPredicate
    public final boolean test(Object obj) throws IOException {
        // Neither predicate is called directly here; the result is whatever l.h returns for first,
        // second and the tested object.
        return org.apache.commons.io.function.l.h(this.first, this.second, obj);
    }

    @Override // org.apache.commons.io.function.IOPredicate
    public IOPredicate and(IOPredicate predicate) {
        // Composition passes this whole object on, so the combined pair acts as a single operand.
        return org.apache.commons.io.function.l.a(this, predicate);
    }

    @Override // org.apache.commons.io.function.IOPredicate
    public Predicate asPredicate() {
        return org.apache.commons.io.function.l.b(this);
    }

    @Override // org.apache.commons.io.function.IOPredicate
    public IOPredicate negate() {
        return org.apache.commons.io.function.l.c(this);
    }

    @Override // org.apache.commons.io.function.IOPredicate
    public IOPredicate or(IOPredicate predicate) {
        return org.apache.commons.io.function.l.d(this, predicate);
    }
}
