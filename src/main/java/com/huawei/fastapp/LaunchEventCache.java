package com.huawei.fastapp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The launch records of the applets started from this process, one per applet id; a new launch
 * of the same applet replaces the earlier record.
 */
public final class LaunchEventCache {
    private static final LaunchEventCache INSTANCE = new LaunchEventCache();

    private final Map<String, EventData> events = new ConcurrentHashMap<>();

    private LaunchEventCache() {
    }

    public static LaunchEventCache getInstance() {
        return INSTANCE;
    }

    public void put(String appId, EventData eventData) {
        if (appId == null || eventData == null) {
            return;
        }
        events.put(appId, eventData);
    }

    /**
     * The launch record of an applet, or null when none was cached.
     */
    public EventData get(String appId) {
        return appId == null ? null : events.get(appId);
    }
}
