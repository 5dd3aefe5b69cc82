package com.huawei.fastapp;

import org.apache.commons.io.function.IORunnable;
import org.apache.commons.io.output.UncheckedFilterWriter;

/**
 * {@link IORunnable} implementation for calling {@link UncheckedFilterWriter#flush()}.
 */
public final class WriterFlushTask implements IORunnable {

    public final UncheckedFilterWriter writer;

    public WriterFlushTask(UncheckedFilterWriter writer) {
        this.writer = writer;
    }

    @Override
    public Runnable asRunnable() {
        return IORunnable.super.asRunnable();
    }

    /**
     * This flushes the writer fixed at construction. Every run targets that same writer.
     */
    @Override
    public final void run() {
        writer.flush();
    }

}
