package com.huawei.fastapp;

import com.huawei.fastapp.api.module.geolocation.location.DefaultLocation;
import com.huawei.quickapp.framework.QASDKInstance;

/**
 * Makes the geolocation module's location backend: the default one (fused, Baidu and system location).
 */
public final class GeolocationHandlerFactory {
    private GeolocationHandlerFactory() {
    }

    public static GeolocationHandler createHandler(QASDKInstance instance) {
        return new DefaultLocation(instance);
    }
}
