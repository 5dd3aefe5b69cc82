/*
 * Combines two Commons IO consumers into one that passes each accepted value to the first and then
 * to the second. The andThen and asConsumer overrides only defer to the IOConsumer defaults.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;

/** Chained the consumer, access consumer one by one. */
public final class ChainedIOConsumer<T> implements IOConsumer<T> {
    public final IOConsumer<T> first;
    public final IOConsumer<T> second;

    public ChainedIOConsumer(IOConsumer<T> first, IOConsumer<T> second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void accept(T value) throws IOException {
        // Order matters here: if first throws an IOException, it propagates at once, so second
        // never receives that value.
        this.first.accept(value);
        this.second.accept(value);
    }

    @Override
    public IOConsumer<T> andThen(IOConsumer<? super T> after) {
        return IOConsumer.super.andThen(after);
    }

    @Override
    public Consumer<T> asConsumer() {
        return IOConsumer.super.asConsumer();
    }
}
