/*
 * Keeps two static hooks that let the location module reach implementations registered at runtime:
 * one fetches location info and is torn down with onDestroy, the other starts a location option
 * for an instance. Setters store a hook and getters return the last one stored, with no
 * synchronization.
 */
package com.huawei.fastapp.api.module.geolocation;

import android.content.Context;

import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;

/**
 *
 * Provide a registry for location module.
 *
 */
public class LocationRegistry {

     /**
      * Public, so it can be assigned directly as well as through the setter; null until assigned.
      */
     public static LocationProvider locationProvider;
     public static LocationOptionStarter optionStarter;

    /**
     * interface for location module
     */
    public interface LocationProvider {
        void getBaiduLocationInfo(Context context, Object sandBox, final JSCallback jsCallback, final int type);
        void onDestroy();
    }

    /**
     * interface for location option
     */
    public interface LocationOptionStarter {
        void startLocationOption(QASDKInstance instance, String packageName, int flag, int viewId, JSCallback callback);
    }

    /**
     * Returns null if nothing has been registered, so calling through the result can throw
     * NullPointerException.
     */
    public static LocationProvider getLocationProvider() {
        return locationProvider;
    }

    public static void setLocationProvider(LocationProvider locationProvider) {
        LocationRegistry.locationProvider = locationProvider;
    }

    public static LocationOptionStarter getOptionStarter() {
        return optionStarter;
    }

    /**
     * Overwrites any earlier starter; the last one set wins.
     */
    public static void setOptionStarter(LocationOptionStarter optionStarter) {
        LocationRegistry.optionStarter = optionStarter;
    }
}
