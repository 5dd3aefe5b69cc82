package com.huawei.fastapp;

import java.io.IOException;
import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;

/**
 * Holds a function and a consumer. accept hands the function's result to the consumer; the
 * other methods are IOConsumer's default methods.
 */
public final class IOFunctionConsumer implements IOConsumer {
    public final IOFunction function;
    public final Consumer consumer;

    public IOFunctionConsumer(IOFunction function, Consumer consumer) {
        this.function = function;
        this.consumer = consumer;
    }

    @Override
    public final void accept(Object t) throws IOException {
        consumer.accept(function.apply(t));
    }

    @Override
    public IOConsumer andThen(IOConsumer after) {
        return IOConsumer.super.andThen(after);
    }

    @Override
    public Consumer asConsumer() {
        return IOConsumer.super.asConsumer();
    }
}
