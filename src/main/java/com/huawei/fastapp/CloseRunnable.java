package com.huawei.fastapp;

import org.apache.commons.io.function.IORunnable;
import org.apache.commons.io.input.UncheckedFilterReader;

/**
 * IORunnable holding one UncheckedFilterReader. run hands that reader to UncheckedFilterReader.b.
 */
public final class CloseRunnable implements IORunnable {
    public final UncheckedFilterReader reader;

    public CloseRunnable(UncheckedFilterReader reader) {
        this.reader = reader;
    }

    @Override
    public Runnable asRunnable() {
        // The plain Runnable form comes from RunnableAdapter.
        return RunnableAdapter.asRunnable(this);
    }

    @Override
    public final void run() {
        UncheckedFilterReader.b(this.reader);
    }
}
