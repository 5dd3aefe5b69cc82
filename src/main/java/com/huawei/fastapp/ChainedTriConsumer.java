package com.huawei.fastapp;

import org.apache.commons.lang3.function.TriConsumer;

public final class ChainedTriConsumer implements TriConsumer {

    public final TriConsumer first;
    public final TriConsumer second;

    public ChainedTriConsumer(final TriConsumer first, final TriConsumer second) {
        this.first = first;
        this.second = second;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void accept(final Object object, final Object object1, final Object object2) {
        // The first consumer is passed to acceptInOrder ahead of the second.
        TriConsumerUtils.acceptInOrder(first, second, object, object1, object2);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TriConsumer andThen(final TriConsumer after) {
        // The chain is built by TriConsumerUtils, with this consumer ahead of the one given.
        return TriConsumerUtils.andThen(this, after);
    }
}
