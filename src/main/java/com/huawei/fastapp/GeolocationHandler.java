package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;

/**
 * The device-location backend behind the geolocation module: one-off and watched positions, the map pages
 * (choose and open a location) and the receivers that follow the location switch.
 */
public interface GeolocationHandler {
    void getCurrentPosition(JSONObject options, JSCallback callback);

    void watchPosition(JSONObject options, JSCallback callback);

    void chooseLocation(Object options, JSCallback callback);

    void openLocation(Object options, JSCallback callback);

    void clearWatch(String watchId);

    /** Stops every running location request and watch. */
    void resetLocating();

    void registerReceiver();

    void clearReceiver();

    void destroy();

    /** The page instance that later calls work for. */
    void setQASDKInstance(QASDKInstance instance);

    /**
     * Location changes to the callback until stopListening (a mini-program's onLocationChange): a watch with the
     * given options (none when they are not a JSON object).
     */
    default void startListening(Object options, JSCallback callback) {
        watchPosition(options instanceof JSONObject ? (JSONObject) options : null, callback);
    }

    /** Ends what startListening started. */
    default void stopListening() {
        resetLocating();
    }
}
