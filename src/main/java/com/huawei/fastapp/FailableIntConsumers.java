/*
 * Static helpers for FailableIntConsumer: combining two consumers, feeding one value to both, and
 * getting the shared no-op consumer.
 */
package com.huawei.fastapp;

import java.util.Objects;

import org.apache.commons.lang3.function.FailableIntConsumer;

public final class FailableIntConsumers {
    static {
        FailableIntConsumer consumer = FailableIntConsumer.NOP;
    }

    public static FailableIntConsumer andThen(FailableIntConsumer consumer1, FailableIntConsumer consumer2) {
        // Only the second consumer is checked here, so a null second consumer fails at once with
        // NullPointerException.
        Objects.requireNonNull(consumer2);
        return new CombinedIntConsumer(consumer1, consumer2);
    }

    /**
     * consumer2 runs only if consumer1 returns normally.
     */
    public static void acceptBoth(FailableIntConsumer consumer1, FailableIntConsumer consumer2, int value) throws Throwable {
        consumer1.accept(value);
        consumer2.accept(value);
    }

    public static void acceptNothing(int value) throws Throwable {
    }

    public static <E extends Throwable> FailableIntConsumer<E> nop() {
        return FailableIntConsumer.NOP;
    }
}
