package com.huawei.fastapp;

import java.io.IOException;

import org.apache.commons.io.function.IORunnable;
import org.apache.commons.io.input.UncheckedBufferedReader;

/**
 * Holds one reader and closes it each time run is called.
 */
public final class BufferedReaderCloser implements IORunnable {

    public final UncheckedBufferedReader reader;

    public BufferedReaderCloser(final UncheckedBufferedReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() throws IOException {
        reader.close();
    }
}
