/*
 * Names each thread of a dispatch queue after the queue and a running number, and marks it as
 * daemon.
 */
package com.huawei.appgallery.aguikit.widget.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the threads of a dispatch queue, named after the queue ("AgUikit-Serialtag-1", ...).
 */
public class QueueThreadFactory implements ThreadFactory {

    private final String name;

    /**
     * One counter per factory, so threads are numbered 1, 2, 3 with no repeat even under
     * concurrent calls.
     */
    private final AtomicInteger count = new AtomicInteger();

    public QueueThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "AgUikit-" + name + "-" + count.incrementAndGet());
        // A daemon thread does not keep the JVM running on its own.
        thread.setDaemon(true);
        return thread;
    }
}
