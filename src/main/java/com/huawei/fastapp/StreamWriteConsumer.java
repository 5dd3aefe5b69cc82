package com.huawei.fastapp;

import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.output.UncheckedFilterOutputStream;

/**
 * An IOConsumer bound to one UncheckedFilterOutputStream. Each accepted value is handed, with that
 * stream, to UncheckedFilterOutputStream.e.
 */
public final class StreamWriteConsumer implements IOConsumer {

    public final UncheckedFilterOutputStream stream;

    public StreamWriteConsumer(UncheckedFilterOutputStream uncheckedFilterOutputStream) {
        this.stream = uncheckedFilterOutputStream;
    }

    @Override
    public Consumer asConsumer() {
        return org.apache.commons.io.function.i.b(this);
    }

    @Override
    public IOConsumer andThen(IOConsumer io) {
        return org.apache.commons.io.function.i.a(this, io);
    }

    @Override
    public final void accept(Object obj) {
        // The value must be an Integer; any other type throws ClassCastException.
        UncheckedFilterOutputStream.e(stream, (Integer) obj);
    }
}
