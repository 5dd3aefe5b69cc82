package com.huawei.fastapp;

import org.apache.commons.io.function.IORunnable;
import org.apache.commons.io.input.UncheckedBufferedReader;

/**
 * {@link IORunnable} bound to an {@link UncheckedBufferedReader}.
 */
public final class ReaderCloseTask implements IORunnable {

    public final UncheckedBufferedReader reader;

    /**
     * Constructs a new instance.
     * @param reader the reader to run the task on.
     */
    public ReaderCloseTask(final UncheckedBufferedReader reader) {
        this.reader = reader;
    }

    @Override
    public Runnable asRunnable() {
        // Adapts this task to a plain Runnable through IORunnableSupport.
        return IORunnableSupport.asRunnable(this);
    }

    @Override
    public final void run() {
        // Passes the bound reader to UncheckedBufferedReader.g on every run.
        UncheckedBufferedReader.g(reader);
    }

}
