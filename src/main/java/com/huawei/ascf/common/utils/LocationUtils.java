/*
 * Reports whether device location is on, counting the network or GPS provider.
 */
package com.huawei.ascf.common.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * location util
 */
public class LocationUtils {
    /**
     * 私有构造
     */
    private LocationUtils() {}

    /**
     * isLocationEnabled of the device
     *
     * @param context context
     * @return result
     */
    public static boolean isLocationEnabled(Context context) {
        // Returns false when the location service is unavailable; otherwise either enabled
        // provider is enough.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null
                && (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }
}
