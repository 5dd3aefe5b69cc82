/*
 * Static entry points that pass location lookups and the fallback hook to the LocationUpdateHelper
 * singleton, check the system location-mode setting, and turn a Location into a grid geo id.
 */
package com.huawei.hms.petalspeed.speedtest.common.gps;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.Nullable;

import com.huawei.hms.petalspeed.speedtest.common.log.LogManager;

public class LocationUtils {
    public static final String TAG = "LocationUtils";

    /**
     * Passed with latitude 0.0 to GridEncodeUtil.initByLatitude before every encoding in getGeoId.
     */
    public static final int GEO_SIZE = 20;

    /**
     * Reads Settings.Secure.LOCATION_MODE. A null context or a missing setting gives false; any
     * mode other than off gives true.
     */
    public static boolean isLocationEnabled(Context context) {
        if (context == null) {
            return false;
        }
        int locationMode = -1;
        try {
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            LogManager.i(TAG, "isLocationEnabled:   get gps error !!!");
            return false;
        }
        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }

    public static void setLocationHook(ILocationHook locationHook) {
        LocationUpdateHelper.getInstance().setLocationHook(locationHook);
    }

    /**
     * 异步获取 location 信息回调上
     *
     * @param context  上下文
     * @param callback location 回调
     */
    @Nullable
    public static void asynRequireLocation(Context context, LocationUpdateHelper.LocationCallback callback) {
        LocationUpdateHelper.getInstance().asynRequireLocation(context, callback);
    }

    /**
     * 获取当前位置信息
     *
     * @param context 上下文
     */
    @Nullable
    public static Location getLocation(Context context) {
        return LocationUpdateHelper.getInstance().getLocation(context);
    }

    /**
     * 获取为 geoId
     *
     * @param location 位置信息
     */
    public static long getGeoId(@Nullable Location location) {
        // A null location maps to 0, so callers get 0 when no location is known.
        if (location == null) {
            return 0L;
        }
        GridEncodeUtil gridEncodeUtil = GridEncodeUtil.getInstance();
        // Re-initialised on every call with the same arguments before encoding longitude and
        // latitude.
        GridEncodeUtil.initByLatitude(0.0, GEO_SIZE);
        return gridEncodeUtil.lonLat2FullGeoID(location.getLongitude(), location.getLatitude());
    }
}
