/*
 * Adapts a raw FailableConsumer by casting each value passed to accept to java.time.Instant before
 * forwarding it. A non-Instant argument throws ClassCastException before the wrapped consumer
 * runs; null passes through. andThen uses the interface default.
 */
package com.huawei.fastapp;

import java.time.Instant;

import org.apache.commons.lang3.function.FailableConsumer;

public final class InstantConsumerWrapper implements FailableConsumer {
    public final FailableConsumer consumer;

    public InstantConsumerWrapper(FailableConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public final void accept(Object instant) throws Throwable {
        consumer.accept((Instant) instant);
    }

    @Override
    public FailableConsumer andThen(FailableConsumer consumer) {
        return FailableConsumer.super.andThen(consumer);
    }
}
