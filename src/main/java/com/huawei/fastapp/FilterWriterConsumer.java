/*
 * Adapts an UncheckedFilterWriter to commons-io's IOConsumer. Each accepted object is cast to
 * char[] and written to the wrapped writer, while andThen and asConsumer keep the interface
 * defaults.
 */
package com.huawei.fastapp;

import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.output.UncheckedFilterWriter;

public final class FilterWriterConsumer implements IOConsumer {
    public final UncheckedFilterWriter writer;

    public FilterWriterConsumer(UncheckedFilterWriter uncheckedFilterWriter) {
        this.writer = uncheckedFilterWriter;
    }

    @Override
    public final void accept(Object chars) {
        // An argument that is not a char[] fails here with ClassCastException.
        this.writer.write((char[]) chars);
    }

    @Override
    public IOConsumer andThen(IOConsumer iOConsumer) {
        return IOConsumer.super.andThen(iOConsumer);
    }

    @Override
    public Consumer asConsumer() {
        return IOConsumer.super.asConsumer();
    }
}
