package com.huawei.fastapp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The service type that each store request method was last sent with.
 */
public final class ServiceTypeRecorder {
    private static final Map<String, Integer> SERVICE_TYPES = new ConcurrentHashMap<>();

    private ServiceTypeRecorder() {
    }

    public static void record(int serviceType, String method) {
        if (method != null) {
            SERVICE_TYPES.put(method, serviceType);
        }
    }
}
