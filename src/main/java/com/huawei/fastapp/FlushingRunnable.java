package com.huawei.fastapp;

import org.apache.commons.io.function.IORunnable;
import org.apache.commons.io.output.UncheckedFilterOutputStream;

/**
 * Runs an operation on an {@link UncheckedFilterOutputStream}.
 */
public final class FlushingRunnable implements IORunnable {

    public final UncheckedFilterOutputStream stream;

    /**
     * Constructs an instance with the given stream.
     *
     * @param stream The stream to operate on.
     */
    public FlushingRunnable(final UncheckedFilterOutputStream stream) {
        // The stream is stored as given; null is not rejected here.
        this.stream = stream;
    }

    @Override
    public Runnable asRunnable() {
        // Conversion to a plain Runnable is the interface's default.
        return IORunnable.super.asRunnable();
    }

    @Override
    public final void run() {
        stream.flush();
    }
}
