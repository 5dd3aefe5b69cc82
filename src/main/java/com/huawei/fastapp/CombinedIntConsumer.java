/*
 * An int consumer that passes each value to a fixed pair of consumers through
 * FailableIntConsumers.acceptBoth. Anything that call throws, checked or not, escapes from accept
 * unchanged through the generic rethrow helper. The other methods are the interface defaults.
 */
package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableIntConsumer;

/**
 * Simple implementation class for composing an int consumer.
 */
public final class CombinedIntConsumer implements FailableIntConsumer {
    public final FailableIntConsumer first;
    public final FailableIntConsumer second;

    public CombinedIntConsumer(final FailableIntConsumer first, final FailableIntConsumer second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void accept(int value) {
        try {
            FailableIntConsumers.acceptBoth(first, second, value);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public FailableIntConsumer andThen(FailableIntConsumer form) {
        return FailableIntConsumer.super.andThen(form);
    }

    // Throws the given throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so a checked throwable passes
        // through without being wrapped. The caller writes "throw rethrow(e)" so the compiler sees
        // that accept ends there.
        throw (T) thrown;
    }
}
