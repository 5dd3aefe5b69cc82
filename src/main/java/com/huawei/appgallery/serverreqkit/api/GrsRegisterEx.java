package com.huawei.appgallery.serverreqkit.api;

import com.huawei.fastapp.GrsProcessor;
import com.huawei.fastapp.ServiceHolder;
import com.huawei.fastapp.SiteConnection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The GRS processor that resolves server addresses, one per service type. ServerUrlLoader reads
 * it for each request; the initializers register it once per process. A service type with none of
 * its own is served by the host's processor in ServiceHolder (the main process's initializer
 * registers none when the host has handed one in).
 */
public final class GrsRegisterEx {
    private static final Map<Integer, GrsProcessor> PROCESSERS = new ConcurrentHashMap<>();

    private GrsRegisterEx() {
    }

    public static GrsProcessor getProcesser(int serviceType) {
        GrsProcessor processer = PROCESSERS.get(serviceType);
        SiteConnection hostService = ServiceHolder.getService();
        if (processer == null && hostService instanceof GrsProcessor) {
            return (GrsProcessor) hostService;
        }
        return processer;
    }

    public static void setProcesser(int serviceType, GrsProcessor processer) {
        if (processer == null) {
            PROCESSERS.remove(serviceType);
        } else {
            PROCESSERS.put(serviceType, processer);
        }
    }
}
