/*
 * Keeps one process-wide map from applet id to its PerfDimens, so the observer that starts a stay
 * and the one that ends it share the same entry; a null id turns every call into a no-op, and put
 * also ignores a null value.
 */
package com.huawei.fastapp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The foreground-time dimensions of the running FinClip applets, per applet id.
 */
public final class PerfDimensCache {
    private static final PerfDimensCache INSTANCE = new PerfDimensCache();

    /**
     * ConcurrentHashMap rejects null keys and values, hence each method's null checks.
     */
    private final Map<String, PerfDimens> dimensMap = new ConcurrentHashMap<>();

    private PerfDimensCache() {
    }

    public static PerfDimensCache getInstance() {
        return INSTANCE;
    }

    public PerfDimens get(String appId) {
        return appId == null ? null : dimensMap.get(appId);
    }

    public void put(String appId, PerfDimens perfDimens) {
        if (appId != null && perfDimens != null) {
            dimensMap.put(appId, perfDimens);
        }
    }

    public void remove(String appId) {
        if (appId != null) {
            dimensMap.remove(appId);
        }
    }
}
