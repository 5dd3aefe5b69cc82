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
        // The first consumer runs ahead of the second.
        first.accept(object, object1, object2);
        second.accept(object, object1, object2);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TriConsumer andThen(final TriConsumer after) {
        // This consumer runs ahead of the one given.
        return TriConsumer.super.andThen(after);
    }
}
