package com.huawei.fastapp;

import java.util.Objects;

import org.apache.commons.lang3.function.BooleanConsumer;

/**
 * BooleanConsumerUtils
 *
 */
public final class BooleanConsumerUtils {
    static {
        BooleanConsumer nop = BooleanConsumer.NOP;
    }

    /**
     * Returns a consumer which performs the given actions, one after another.
     *
     * @param self the action to perform first
     * @param after the action to perform after this action
     * @return the composed consumer
     */
    public static BooleanConsumer andThen(BooleanConsumer self, BooleanConsumer after) {
        // Only after is checked here, so a null self is not rejected at composition time.
        Objects.requireNonNull(after);
        return new ChainedBooleanConsumer(self, after);
    }

    /**
     * Performs the given actions, one after another.
     *
     * @param consumer1 the first action to perform
     * @param consumer2 the second action to perform
     */
    public static void acceptBoth(BooleanConsumer consumer1, BooleanConsumer consumer2, boolean value) {
        // consumer1 always runs first; if it throws, consumer2 is never called.
        consumer1.accept(value);
        consumer2.accept(value);
    }

    public static void doNothing(boolean value) {
        // do nothing
    }

    /**
     * Returns the shared NOP instance each time rather than a new consumer.
     */
    public static BooleanConsumer nop() {
        return BooleanConsumer.NOP;
    }
}
