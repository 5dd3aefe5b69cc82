/*
 * Wraps another FailablePredicate so that this type's test method declares no checked exception.
 * Any Throwable from the delegate, checked or not, still propagates unchanged. The and, or and
 * negate methods use the interface defaults, which call this object's test.
 */
package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailablePredicate;

public final class DelegatingFailablePredicate<T, E extends Throwable> implements FailablePredicate<T, E> {
    public final FailablePredicate<T, E> delegate;

    public DelegatingFailablePredicate(FailablePredicate<T, E> delegate) {
        this.delegate = delegate;
    }

    @Override
    public final boolean test(T value) {
        try {
            return delegate.test(value);
        } catch (Throwable thrown) {
            // rethrow never returns normally; the throw only satisfies the compiler, and X is
            // inferred as an unchecked type, so no throws clause is needed.
            throw rethrow(thrown);
        }
    }

    @Override
    public FailablePredicate<T, E> and(FailablePredicate<? super T, E> other) {
        // The default composition calls this.test on the left side, so that side runs through the
        // delegate and its exceptions are rethrown as described.
        return FailablePredicate.super.and(other);
    }

    @Override
    public FailablePredicate<T, E> or(FailablePredicate<? super T, E> other) {
        return FailablePredicate.super.or(other);
    }

    @Override
    public FailablePredicate<T, E> negate() {
        return FailablePredicate.super.negate();
    }

    // Rethrows any throwable without declaring it (sneaky throw).
    @SuppressWarnings("unchecked")
    private static <X extends Throwable> RuntimeException rethrow(Throwable thrown) throws X {
        // The cast is erased at runtime, so the original throwable object is thrown without
        // wrapping.
        throw (X) thrown;
    }
}
