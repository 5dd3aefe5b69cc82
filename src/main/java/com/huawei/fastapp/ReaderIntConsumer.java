/*
 * Adapts a buffered reader's mark call to the IOConsumer interface. Accepting a value marks the
 * reader's current position, using that value as the read-ahead limit. The argument must be an
 * Integer; any other type fails the cast.
 */
package com.huawei.fastapp;

import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.input.UncheckedBufferedReader;

public final class ReaderIntConsumer implements IOConsumer {
    public final UncheckedBufferedReader reader;

    @Override
    public final void accept(Object readLimit) {
        // Unboxing a null argument throws NullPointerException.
        reader.mark((Integer) readLimit);
    }

    @Override
    public IOConsumer andThen(IOConsumer ioConsumer) {
        return IOConsumer.super.andThen(ioConsumer);
    }

    @Override
    public Consumer asConsumer() {
        return IOConsumer.super.asConsumer();
    }

    public ReaderIntConsumer(UncheckedBufferedReader uncheckedBufferedReader) {
        reader = uncheckedBufferedReader;
    }
}
