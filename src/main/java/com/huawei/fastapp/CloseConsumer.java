/*
 * Adapts Commons IO closing to the IOConsumer interface, so each Closeable handed to it is closed
 * by one shared consumer.
 */
package com.huawei.fastapp;

import java.io.Closeable;
import java.io.IOException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.function.IOConsumer;

/**
 * Consumer that closes each accepted {@link Closeable}.
 *
 */
public final class CloseConsumer implements IOConsumer<Closeable> {
    @Override
    public void accept(Closeable object) throws IOException {
        IOUtils.close(object);
    }
}
