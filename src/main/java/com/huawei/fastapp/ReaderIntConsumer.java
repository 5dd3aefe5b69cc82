package com.huawei.fastapp;

import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.input.UncheckedBufferedReader;

public final class ReaderIntConsumer implements IOConsumer {
    public final UncheckedBufferedReader reader;

    @Override
    public final void accept(Object obj) {
        UncheckedBufferedReader.f(reader, (Integer) obj);
    }

    @Override
    public IOConsumer andThen(IOConsumer ioConsumer) {
        return org.apache.commons.io.function.i.a(this, ioConsumer);
    }

    @Override
    public Consumer asConsumer() {
        return org.apache.commons.io.function.i.b(this);
    }

    public ReaderIntConsumer(UncheckedBufferedReader uncheckedBufferedReader) {
        reader = uncheckedBufferedReader;
    }
}
