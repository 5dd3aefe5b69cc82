package com.huawei.fastapp;

import java.io.IOException;
import java.util.function.BiConsumer;

import org.apache.commons.io.function.IOBiConsumer;

/**
 * Holds the two consumers in final public fields. accept runs the pair in turn; andThen and
 * asBiConsumer are the interface's default methods.
 */
public final class ChainedIOBiConsumer implements IOBiConsumer {
    public final IOBiConsumer first;

    public final IOBiConsumer second;

    /**
     * construct
     *
     * @param first first
     * @param second second
     */
    public ChainedIOBiConsumer(final IOBiConsumer first, final IOBiConsumer second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void accept(final Object t, final Object u) throws IOException {
        first.accept(t, u);
        second.accept(t, u);
    }

    @SuppressWarnings("squid:S1452")
    @Override
    public IOBiConsumer andThen(final IOBiConsumer after) {
        return IOBiConsumer.super.andThen(after);
    }

    @SuppressWarnings("squid:S1452")
    @Override
    public BiConsumer asBiConsumer() {
        return IOBiConsumer.super.asBiConsumer();
    }
}
