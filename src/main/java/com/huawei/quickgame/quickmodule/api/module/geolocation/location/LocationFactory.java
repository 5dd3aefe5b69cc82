package com.huawei.quickgame.quickmodule.api.module.geolocation.location;

import com.huawei.quickapp.framework.QASDKInstance;

/**
 * get getLocationProvider object
 */
public class LocationFactory {
    /**
     * return DefaultLocation Object
     *
     * @param qaSDKInstance sdkInstance
     * @return a DefaultLocation
     */
    public static ILocatable getLocationProvider(QASDKInstance qaSDKInstance) {
        // Builds a new DefaultLocation on every call. Nothing is cached per instance.
        return new DefaultLocation(qaSDKInstance);
    }
}
