/*
 * Closes a Writer handed in as an untyped IOConsumer argument, so writers can be closed wherever
 * an IOConsumer is expected.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.io.Writer;
import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;

public final class WriterCloser
implements IOConsumer {
    @Override
    public final void accept(Object inpustream) throws IOException {
        // An argument that is not a Writer throws ClassCastException; an IOException from close
        // propagates.
        Writer writer = (Writer)inpustream;
        writer.close();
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
