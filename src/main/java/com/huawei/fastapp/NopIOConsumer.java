package com.huawei.fastapp;

import java.io.IOException;
import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;

/**
 * accept ignores its value and the other methods are IOConsumer's default methods; this class
 * adds no behaviour of its own.
 */
public final class NopIOConsumer implements IOConsumer<Object> {

    @Override
    public final void accept(final Object m) throws IOException {
        // the no-op consumer ignores the value, as IOConsumer.noop() does
    }

    @Override
    public IOConsumer<Object> andThen(final IOConsumer<? super Object> after) {
        return IOConsumer.super.andThen(after);
    }

    @Override
    public Consumer<Object> asConsumer() {
        return IOConsumer.super.asConsumer();
    }
}
