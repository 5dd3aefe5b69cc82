// Stand-in for the analytics SDK's registry of tagged collectors.
package com.huawei.hianalytics.process;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HiAnalyticsManager {
    private static final Map<String, HiAnalyticsInstance> INSTANCES = new ConcurrentHashMap<>();

    private HiAnalyticsManager() {
    }

    /** The collector registered under the tag, or null when none is. */
    public static HiAnalyticsInstance getInstanceByTag(String tag) {
        return tag == null ? null : INSTANCES.get(tag);
    }

    /** Whether a collector was set up under the tag. */
    public static boolean getInitFlag(String tag) {
        return tag != null && INSTANCES.containsKey(tag);
    }

    /** Drops the events every collector still holds. */
    public static void clearCachedData() {
        for (HiAnalyticsInstance instance : INSTANCES.values()) {
            instance.clear();
        }
    }

    static void register(String tag, HiAnalyticsInstance instance) {
        INSTANCES.put(tag, instance);
    }
}
