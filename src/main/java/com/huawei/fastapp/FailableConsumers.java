package com.huawei.fastapp;

import java.util.Objects;

import org.apache.commons.lang3.function.FailableConsumer;

/**
 * Static {@link org.apache.commons.lang3.function.FailableConsumer failable consumer} utility methods.
 */
public final class FailableConsumers {

    static {
        FailableConsumer nop = FailableConsumer.NOP;
    }

    /**
     * Returns a composed {@link FailableConsumer consumer} that performs, in sequence, the {@code first} consumer
     * operation followed by the {@code second} consumer operation.
     *
     * @param first  the first consumer
     * @param second the second consumer
     * @return a composed consumer that performs in sequence the first consumer operation followed by the second
     *         consumer operation
     * @throws NullPointerException if second is null
     */
    public static FailableConsumer andThen(final FailableConsumer first,
                                           final FailableConsumer second) {
        // Only second is checked here; first is passed on as given.
        Objects.requireNonNull(second);
        return new ComposedFailableConsumer(first, second);
    }

    /**
     * Executes and delegates to a chain or consumers.
     *
     * @param first  the first consumer
     * @param second the second consumer
     * @param object The consumer input.
     * @throws Throwable Thrown when a consumer fails.
     */
    public static void acceptBoth(final FailableConsumer first, final FailableConsumer second, final Object object)
        throws Throwable {
        // Order is fixed: first runs before second, and if first throws, second is not called.
        first.accept(object);
        second.accept(object);
    }

    /**
     * Returns the shared NOP instance, so every call yields the same object whatever the type
     * arguments.
     */
    public static <T, E extends Throwable> FailableConsumer<T, E> nop() {
        return FailableConsumer.NOP;
    }
}
