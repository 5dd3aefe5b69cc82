package com.huawei.fastapp;

import org.apache.commons.io.function.IORunnable;
import org.apache.commons.io.output.UncheckedFilterWriter;

/**
 * {@link IORunnable} implementation for calling {@link UncheckedFilterWriter#f}.
 */
public final class WriterFlushTask implements IORunnable {

    public final UncheckedFilterWriter writer;

    public WriterFlushTask(UncheckedFilterWriter writer) {
        this.writer = writer;
    }

    @Override
    public Runnable asRunnable() {
        return RunnableAdapter.toRunnable(this);
    }

    /**
     * This calls the static UncheckedFilterWriter.f with the writer fixed at construction. Every
     * run targets that same writer.
     */
    @Override
    public final void run() {
        UncheckedFilterWriter.f(writer);
    }

}
