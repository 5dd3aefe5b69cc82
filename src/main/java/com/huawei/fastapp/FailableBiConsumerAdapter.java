package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableBiConsumer;

/**
 * {@link FailableBiConsumer} that delegates to {@link FailableBiConsumerSupport#accept(Object, Object)}.
 */
public final class FailableBiConsumerAdapter implements FailableBiConsumer {

    /**
     * With raw types, t and u can be any Objects. Any Throwable from the support method
     * propagates.
     */
    @Override
    public final void accept(Object t, Object u) throws Throwable {
        FailableBiConsumerSupport.accept(t, u);
    }

    /**
     * Return a composed FailableBiConsumer that performs, in sequence, this operation followed by after operation.
     *
     * @param after the operation to perform after this operation
     * @return a composed FailableBiConsumer that performs in sequence this operation followed by after operation
     *
     * @see FailableBiConsumerSupport#andThen(FailableBiConsumer, FailableBiConsumer)
     */
    @Override
    public FailableBiConsumer andThen(FailableBiConsumer after) {
        // Passing this makes the composed consumer call this adapter's accept first, then after.
        return FailableBiConsumerSupport.andThen(this, after);
    }
}
