/*
 * Combines two FailableBiConsumers so that one accept call runs both with the same pair of
 * arguments, through FailableBiConsumers.acceptInSequence.
 */
package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableBiConsumer;

/**
 * 两个复合的 BiConsumer
 */
public final class ComposedBiConsumer implements FailableBiConsumer {

    public final FailableBiConsumer first;

    public final FailableBiConsumer second;

    public ComposedBiConsumer(
            final FailableBiConsumer first,
            final FailableBiConsumer second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void accept(final Object t, final Object u) {
        try {
            // Both consumers receive the same t and u; acceptInSequence decides the order in which
            // they run.
            FailableBiConsumers.acceptInSequence(this.first, this.second, t, u);
        } catch (Throwable throwable) {
            // Any throwable, checked or not, leaves accept as it is, without wrapping, even though
            // accept declares none; the throw keyword only satisfies the compiler, because
            // sneakyThrow never returns.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public FailableBiConsumer andThen(final FailableBiConsumer after) {
        return FailableBiConsumer.super.andThen(after);
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
