package com.huawei.fastapp;

import org.apache.commons.io.function.IORunnable;
import org.apache.commons.io.input.UncheckedBufferedReader;

/**
 * Runs an action on an {@link UncheckedBufferedReader}.
 */
public final class ReaderCloseRunnable implements IORunnable {

    /**
     * The target reader.
     */
    public final UncheckedBufferedReader reader;

    /**
     * Constructs a new instance for the given Reader.
     *
     * @param reader the target Reader
     */
    public ReaderCloseRunnable(final UncheckedBufferedReader reader) {
        this.reader = reader;
    }

    @Override
    public Runnable asRunnable() {
        // Adapts this to a plain Runnable through IORunnableSupport.
        return IORunnableSupport.asRunnable(this);
    }

    @Override
    public final void run() {
        // Only hands the stored reader to UncheckedBufferedReader.h. It keeps no state of its own.
        UncheckedBufferedReader.h(reader);
    }

}
