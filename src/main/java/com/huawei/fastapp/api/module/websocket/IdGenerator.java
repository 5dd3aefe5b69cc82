package com.huawei.fastapp.api.module.websocket;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>Generate websocket message format id</p>
 */
public class IdGenerator {
    private static final AtomicInteger counter = new AtomicInteger(0);

    /**
     * id give
     * @return int
     */
    public static int nextId() {
        // Atomic, so concurrent callers get distinct values: 0 first, then 1, 2 and so on, until
        // the int wraps past Integer.MAX_VALUE.
        return counter.getAndIncrement();
    }
}
