/*
 * Keeps one process-wide cache of the last location result and a map of process IDs with a
 * location request in flight, so repeated requests can reuse a recent fix or wait for a running
 * one. onCheckLocation decides each request and writes a result code into it: a simulated location
 * when running under the APK loader with simulation text set, 10000 to make the caller locate,
 * 10001 with the cached result, or 10002 while the same process's request is pending. onLocation
 * receives "startLocation" and "locationFinish" events that refresh the cache and the map. All
 * state lives in the singleton returned by get().
 */
package com.huawei.quickgame.quickmodule.api.module.geolocation.location;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.framework.QAEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * LocationConcurrentMgr
 */
public class LocationConcurrentMgr {
    private static final String TAG = "LocationConcurrentMgr";

    /**
     * Thirty seconds in milliseconds. The same window decides both reuse of a finished result and
     * waiting on a started one.
     */
    private static final int VALID_TIME = 30 * 1000;

    /**
     * wifiConcurrentMgr
     */
    private static LocationConcurrentMgr wifiConcurrentMgr = new LocationConcurrentMgr();

    /**
     * The latest request or result payload, carrying startTime and finishTime from
     * elapsedRealtime. It stays null until the first gcj02 request.
     */
    private volatile JSONObject locationData = null;

    /**
     * JSON text of a simulated location. It can only be set under the APK loader, and while it is
     * non-empty it replaces real locating in onCheckLocation.
     */
    private String locationSimulation = "";

    /**
     * Maps a process ID to the elapsedRealtime at which its request started. The entry is removed
     * when a locationFinish event for that process arrives.
     */
    private HashMap<Integer, Long> locatingMap = new HashMap<>();

    /**
     * get wifiConcurrentMgr
     *
     * @return LocationConcurrentMgr
     */
    public static LocationConcurrentMgr get() {
        return wifiConcurrentMgr;
    }

    /**
     * Builds JSON with accuracy 0.0, the simulated time, and a coordinate pair chosen by coortype:
     * gcj02 reads gcj_lat/gcj_lng and wgs84 reads wgs_lat/wgs_lng. Any other type leaves latitude
     * and longitude out.
     */
    private String getLocationSimulation(String coortype) {
        Map<String, Object> loc = new HashMap<String, Object>(4);
        JSONObject object = JSON.parseObject(locationSimulation);
        loc.put("accuracy", 0.0f);
        loc.put("time", object.getString("time"));
        if ("gcj02".equals(coortype)) {
            loc.put("latitude", object.get("gcj_lat"));
            loc.put("longitude", object.get("gcj_lng"));
        } else if ("wgs84".equals(coortype)) {
            loc.put("latitude", object.get("wgs_lat"));
            loc.put("longitude", object.get("wgs_lng"));
        }
        return JSON.toJSONString(loc);
    }

    /**
     * Stamps finishTime and copies startTime from the current cache before replacing it, so the
     * next start-window check still has a start. It then clears the pending entry for this
     * process.
     */
    private void locationFinish(JSONObject locationInfo) {
        locationInfo.put("finishTime", SystemClock.elapsedRealtime());
        // Keeps the startTime of the pending request, if any.
        if (locationData != null) {
            locationInfo.put("startTime", locationData.getLongValue("startTime"));
        }
        locationData = locationInfo;
        locatingMap.remove(locationInfo.getIntValue("processId"));
    }

    /**
     * The new payload has no finishTime, which getLongValue reads as 0. The freshness check in
     * onCheckLocation then measures from boot time.
     */
    private void startLocation(JSONObject locationInfo) {
        locationInfo.put("startTime", SystemClock.elapsedRealtime());
        locationData = locationInfo;
        locatingMap.put(locationInfo.getIntValue("processId"), SystemClock.elapsedRealtime());
    }

    /**
     * Check if location is valid, return the last location result if yes.
     *
     * @param param the location request of the API caller
     * @return if the location is valid, return the last location result
     */
    public JSONObject onCheckLocation(JSONObject param) {
        new StringBuilder().append("onCheckLocation(),").append(param);
        // Simulation only applies when both the loader flag and non-empty simulation text hold;
        // otherwise the normal caching path runs.
        if (QAEnvironment.isApkLoader() && !TextUtils.isEmpty(locationSimulation)) {
            String loc = getLocationSimulation(param.getString("coorType"));
            param.put("code", 10001);
            param.put("location_result", loc);
            return param;
        } else {
            // Only gcj02 requests use the cache. Every other coordinate type gets 10000 and
            // locates on its own.
            if (!"gcj02".equals(param.getString("coorType"))) {
                param.put("code", 10000);
                return param;
            }
            // Obtain location data for the first time or return cached data
            if (locationData == null) {
                // The request object itself becomes the cache, so the code put below is also
                // stored in locationData. The process is registered as locating.
                locationData = param;
                locationData.put("action", "startLocation");
                locationData.put("packageName", param.getString("packageName"));
                locationData.put("processId", param.getIntValue("processId"));
                locationData.put("startTime", SystemClock.elapsedRealtime());
                locatingMap.put(param.getIntValue("processId"), SystemClock.elapsedRealtime());
                param.put("code", 10000);
                return param;
            }

            new StringBuilder().append("locationData: ").append(locationData)
                    .append(",locatingMap:").append(locatingMap.toString());

            // Example: with finishTime 100000 and now 120000, the gap is 20000, below 30000, so
            // the cached object is returned. It is the shared cache instance, mutated with the
            // code and this caller's callbackId.
            if (SystemClock.elapsedRealtime() - locationData.getLongValue("finishTime")
                    < VALID_TIME) {
                JSONObject result = locationData;
                result.put("code", 10001);
                result.put("callbackId", param.get("callbackId"));
                return result;
            }
            // This returns 10002 only when the last start is under 30 s old and this process still
            // has a pending entry. Another process, or an older start, falls through to 10000.
            if (SystemClock.elapsedRealtime() - locationData.getLongValue("startTime") < VALID_TIME
                    && locatingMap.containsKey(param.getIntValue("processId"))) {
                param.put("code", 10002);
                return param;
            }
        }
        param.put("code", 10000);
        return param;
    }

    /**
     * onLocation
     *
     * @param param location event
     */
    public void onLocation(JSONObject param) {
        // Actions other than the two checked are ignored.
        String action = param.getString("action");
        new StringBuilder().append("onLocation(),").append(action);
        if ("startLocation".equals(action)) {
            startLocation(param);
        } else if ("locationFinish".equals(action)) {
            locationFinish(param);
        }
    }

    public void setLocationSimulation(String locationSimulation) {
        // Outside the APK loader the value is dropped and simulation stays as it was.
        if (QAEnvironment.isApkLoader()) {
            this.locationSimulation = locationSimulation;
        }
    }
}
