package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableConsumer;

/**
 * The consumer that FailableConsumers.andThen returns: first, then second, with the same value.
 */
public final class ComposedFailableConsumer implements FailableConsumer {
    public final FailableConsumer first;

    public final FailableConsumer second;

    public ComposedFailableConsumer(FailableConsumer first, FailableConsumer second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void accept(Object object) throws Throwable {
        FailableConsumers.acceptBoth(first, second, object);
    }
}
