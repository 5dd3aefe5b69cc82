package com.huawei.fastapp;

import java.io.Closeable;
import java.io.IOException;

import org.apache.commons.compress.archivers.examples.CloseableConsumer;

/**
 * closeSilently never closes its argument, so the caller still owns closing it.
 */
public final class Closeables {

    // Reading CLOSING_CONSUMER loads CloseableConsumer when this class is initialized.
    static {
        CloseableConsumer consumer = CloseableConsumer.CLOSING_CONSUMER;
    }

    /**
     * Does nothing with the given closeable.
     */
    public static void closeSilently(final Closeable close) throws IOException {
    }
}
