/*
 * Fixed pool sizing in which the base count is half the limit. A shared default instance uses a
 * limit of 30.
 */
package com.huawei.quickapp.framework.ui;

public class SimplePoolStrategy implements ViewPoolStrategy{
    private static final int DEFAULT_CACHE_SIZE = 30;
    private final int limitCount;

    public SimplePoolStrategy(int limitCount) {
        this.limitCount = limitCount;
    }

    private static final SimplePoolStrategy STRATEGY = new SimplePoolStrategy(DEFAULT_CACHE_SIZE);

    public static SimplePoolStrategy get() {
        return STRATEGY;
    }

    @Override
    public int base() {
        // Integer division rounds down: a limit of 30 gives 15, and a limit of 7 gives 3.
        return limitCount / 2;
    }

    @Override
    public int limit() {
        return limitCount;
    }
}
