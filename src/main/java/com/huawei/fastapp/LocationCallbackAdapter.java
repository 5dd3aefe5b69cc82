/*
 * Forwards each geolocation request unchanged to LocationActivity.startWithCallback, passing the
 * instance, provider, minimum time, minimum distance and callback straight through.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.api.module.geolocation.GeolocationHandlers;
import com.huawei.fastapp.api.module.location.LocationActivity;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;

public class LocationCallbackAdapter implements GeolocationHandlers.LocationRequestHandler {

    @Override
    public void handleRequest(QASDKInstance instance, String provider, int minTime, int minDistance, JSCallback callback) {
        LocationActivity.startWithCallback(instance, provider, minTime, minDistance, callback);
    }
}
