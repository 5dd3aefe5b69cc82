/*
 * An IORunnable whose run passes the stored reader to UncheckedFilterReader.e; asRunnable wraps
 * this instance through IORunnableDefaults.
 */
package com.huawei.fastapp;

import org.apache.commons.io.function.IORunnable;
import org.apache.commons.io.input.UncheckedFilterReader;

/**
 * A Runnable that delegates to a UncheckedFilterReader.
 */
public final class ReaderRunnable implements IORunnable {

    public final UncheckedFilterReader reader;

    public ReaderRunnable(final UncheckedFilterReader reader) {
        // The reader is kept as given and used on every run call.
        this.reader = reader;
    }

    @Override
    public Runnable asRunnable() {
        return IORunnableDefaults.asRunnable(this);
    }

    @Override
    public final void run() {
        UncheckedFilterReader.e(reader);
    }
}
