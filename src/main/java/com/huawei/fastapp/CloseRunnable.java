package com.huawei.fastapp;

import org.apache.commons.io.function.IORunnable;
import org.apache.commons.io.input.UncheckedFilterReader;

/**
 * IORunnable holding one UncheckedFilterReader. run closes that reader.
 */
public final class CloseRunnable implements IORunnable {
    public final UncheckedFilterReader reader;

    public CloseRunnable(UncheckedFilterReader reader) {
        this.reader = reader;
    }

    @Override
    public Runnable asRunnable() {
        // The plain Runnable form is the interface's default.
        return IORunnable.super.asRunnable();
    }

    @Override
    public final void run() {
        this.reader.close();
    }
}
