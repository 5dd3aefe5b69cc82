package com.huawei.hms.maps.foundation.client;

import java.util.concurrent.atomic.AtomicInteger;

/** Whether the server address was already refreshed after a DNS fallback (0 = not yet). */
final class DnsFallbackState {
    static final AtomicInteger updateFlag = new AtomicInteger(0);
    static volatile long preparedAt;

    private DnsFallbackState() {
    }

    static void prepareGrsUpdate() {
        preparedAt = System.currentTimeMillis();
    }
}
