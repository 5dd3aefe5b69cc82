/*
 * Hands out ids 1, 2, 3 and onward from one shared atomic counter, so concurrent calls get
 * distinct values until the int range overflows.
 */
package com.huawei.ascf.framework.app.page;

import java.util.concurrent.atomic.AtomicInteger;

public class WebViewIdGenerator {
    private final static AtomicInteger idCounter = new AtomicInteger(1);

    public static int nextId() {
        return idCounter.getAndIncrement();
    }
}
