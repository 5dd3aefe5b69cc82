package com.huawei.appgallery.serverreqkit.api;

import com.huawei.fastapp.GrsProcessor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The GRS processor that resolves server addresses, one per service type. ServerUrlLoader reads
 * it for each request; the initializers register it once per process.
 */
public final class GrsRegisterEx {
    private static final Map<Integer, GrsProcessor> PROCESSERS = new ConcurrentHashMap<>();

    private GrsRegisterEx() {
    }

    public static GrsProcessor getProcesser(int serviceType) {
        return PROCESSERS.get(serviceType);
    }

    public static void setProcesser(int serviceType, GrsProcessor processer) {
        if (processer == null) {
            PROCESSERS.remove(serviceType);
        } else {
            PROCESSERS.put(serviceType, processer);
        }
    }
}
