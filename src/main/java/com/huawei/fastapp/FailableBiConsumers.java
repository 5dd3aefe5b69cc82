/*
 * Static helpers for commons-lang FailableBiConsumer: andThen checks that after is non-null and
 * wraps both consumers in a ComposedBiConsumer, and nop returns the library's shared no-op.
 */
package com.huawei.fastapp;

import java.util.Objects;

import org.apache.commons.lang3.function.FailableBiConsumer;

public final class FailableBiConsumers {

    public static <T, U, E extends Throwable> FailableBiConsumer<T, U, E> andThen(
            FailableBiConsumer<T, U, E> failableBiConsumer, FailableBiConsumer<T, U, E> after) {
        Objects.requireNonNull(after);
        return new ComposedBiConsumer(failableBiConsumer, after);
    }

    public static void acceptInSequence(FailableBiConsumer bi, FailableBiConsumer bi2, Object t,
            Object u) throws Throwable {
        // Both consumers receive the same arguments; if the first one throws, the second one does
        // not run.
        bi.accept(t, u);
        bi2.accept(t, u);
    }

    /** Accepts both arguments and does nothing. */
    public static void acceptNothing(Object t, Object u) throws Throwable {
    }

    public static <T, U, E extends Throwable> FailableBiConsumer<T, U, E> nop() {
        return FailableBiConsumer.NOP;
    }
}
