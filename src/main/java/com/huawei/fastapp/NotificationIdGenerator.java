package com.huawei.fastapp;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids for notifications that must not replace one another (one per finished web download): each
 * call gives the next one in this process.
 */
public final class NotificationIdGenerator {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private NotificationIdGenerator() {
    }

    public static int next() {
        return NEXT_ID.getAndIncrement();
    }
}
