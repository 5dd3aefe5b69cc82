/*
 * Exposes closing the held unchecked filter reader as an IORunnable, for code that takes an
 * IO-throwing runnable.
 */
package com.huawei.fastapp;

import org.apache.commons.io.function.IORunnable;
import org.apache.commons.io.input.UncheckedFilterReader;

public final class ReaderCloseTask2 implements IORunnable {

    public final UncheckedFilterReader reader;

    public ReaderCloseTask2(final UncheckedFilterReader reader) {
        this.reader = reader;
    }

    /**
     * Closes the reader as an IORunnable.
     */
    @Override
    public void run() {
        reader.close();
    }
}
