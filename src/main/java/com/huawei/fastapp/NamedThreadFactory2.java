/*
 * Hands out daemon threads named by a prefix plus a counter that the factory itself holds, since
 * it extends AtomicLong; a shared factory that refuses every thread request is also provided.
 */
package com.huawei.fastapp;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Creates daemon threads named with the given prefix followed by an increasing counter.
 */
public final class NamedThreadFactory2 extends AtomicLong implements ThreadFactory {
    /**
     * Generated serial version unique id
     */
    private static final long serialVersionUID = -8841098858898482335L;

    public static final ThreadFactory NO_THREADS_FACTORY = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            throw new AssertionError("No threads allowed.");
        }
    };

    public final String namePrefix;

    public NamedThreadFactory2(String factoryName) {
        namePrefix = factoryName;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // incrementAndGet makes the counter start at 1 and stay unique across concurrent callers,
        // so prefix "io-" yields "io-1", then "io-2".
        String name = namePrefix + incrementAndGet();
        Thread result = new Thread(runnable, name);
        result.setDaemon(true);
        return result;
    }
}
