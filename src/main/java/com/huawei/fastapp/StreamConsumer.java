/*
 * IOConsumer that writes each byte array it receives to one UncheckedFilterOutputStream. andThen
 * and asConsumer defer to the interface defaults.
 */
package com.huawei.fastapp;

import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.output.UncheckedFilterOutputStream;

/**
 * 消费者：将数据写入outputStream
 */
public final class StreamConsumer implements IOConsumer {
    public final UncheckedFilterOutputStream stream;

    public StreamConsumer(UncheckedFilterOutputStream uncheckedFilterOutputStream) {
        this.stream = uncheckedFilterOutputStream;
    }

    /**
     * 数据写入
     * @param data The input argument.
     */
    @Override
    public final void accept(Object data) {
        // The cast requires a byte array; any other argument type fails with a ClassCastException
        // before anything is written.
        this.stream.write((byte[]) data);
    }

    @Override
    public IOConsumer andThen(IOConsumer consumer) {
        return IOConsumer.super.andThen(consumer);
    }

    @Override
    public Consumer asConsumer() {
        return IOConsumer.super.asConsumer();
    }
}
