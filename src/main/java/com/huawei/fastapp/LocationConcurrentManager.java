/*
 * Coordinates location requests passed in as JSON objects and tags each request with a numeric
 * code saying whether it may locate now. checkLocation makes that decision from the shared
 * lastLocation snapshot and the per-process map of start times. onLocation2 keeps both up to date
 * from start and finish events. In APK-loader mode, a preset location string stored through
 * setLocationData bypasses these checks.
 */
package com.huawei.fastapp;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.framework.QAEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * LocationConcurrentManager, manage locations concurrent request
 *
 *
 */
public class LocationConcurrentManager {
    public static final String TAG = "LocationConcurrentMgr";

    /**
     * The window, in elapsed-realtime milliseconds, both for reusing a finished result and for
     * treating a running locate as stale.
     */
    public static final int TIMEOUT_MS = 30 * 1000;

    public static LocationConcurrentManager INSTANCE = new LocationConcurrentManager();

    /**
     * Holds the most recent request or result object itself, not a copy, so writes through it
     * change the object that callers returned.
     */
    public volatile JSONObject lastLocation = null;

    /**
     * The raw JSON text read by buildLocationResult. An empty string disables the APK-loader
     * branch.
     */
    public String locationData = "";

    /**
     * Maps a processId to the elapsed time when its locate began. An entry is removed only when
     * that process finishes.
     */
    public HashMap<Integer, Long> locatingTimes = new HashMap<>();

    public static LocationConcurrentManager getInstance() {
        return INSTANCE;
    }

    /**
     * The finish record inherits the previous record's startTime, so the stale check below still
     * measures from when locating began.
     */
    public final void finishLocation(JSONObject locationData) {
        locationData.put("finishTime", SystemClock.elapsedRealtime());
        if (lastLocation != null) {
            locationData.put("startTime", lastLocation.getLongValue("startTime"));
        }
        lastLocation = locationData;
        locatingTimes.remove(locationData.getIntValue("processId"));
    }

    public final void startLocation(JSONObject locationData) {
        locationData.put("startTime", SystemClock.elapsedRealtime());
        lastLocation = locationData;
        locatingTimes.put(locationData.getIntValue("processId"), SystemClock.elapsedRealtime());
    }

    /**
     * onCheckLocation, check if need concurrent
     *
     */
    public JSONObject checkLocation(JSONObject locationData) {
        new StringBuilder().append("onCheckLocation(),").append(locationData);
        JSONObject locationInfo;
        // This branch needs both APK-loader mode and stored data. It answers with code 10001 and a
        // result converted to the requested coordinate type.
        if (QAEnvironment.isApkLoader() && !TextUtils.isEmpty(this.locationData)) {
            String locationResult = buildLocationResult(locationData.getString("coorType"));
            locationData.put("code", 10001);
            locationData.put("location_result", locationResult);
            return locationData;
        }
        // 如果是非国测局坐标，直接放行
        if (!"gcj02".equals(locationData.getString("coorType"))) {
            locationData.put("code", 10000);
            return locationData;
        }
        // 如果是一次定位，直接放行
        if (lastLocation == null) {
            // The first request becomes the snapshot itself, so the fields put here also appear on
            // the returned object.
            lastLocation = locationData;
            lastLocation.put("action", "startLocation");
            lastLocation.put("packageName", locationData.getString("packageName"));
            lastLocation.put("processId", locationData.getIntValue("processId"));
            lastLocation.put("startTime", SystemClock.elapsedRealtime());
            locatingTimes.put(locationData.getIntValue("processId"), SystemClock.elapsedRealtime());
            locationData.put("code", 10000);
            return locationData;
        }
        new StringBuilder().append("locationData: ").append(lastLocation).append(",locatingMap:").append(locatingTimes.toString());
        // 更新完成，并且在30s内，直接返回
        if (SystemClock.elapsedRealtime() - lastLocation.getLongValue("finishTime") < TIMEOUT_MS) {
            // The cached snapshot is returned, and the caller's callbackId overwrites the previous
            // one stored in it.
            locationInfo = lastLocation;
            locationInfo.put("code", 10001);
            locationInfo.put("callbackId", locationData.get("callbackId"));
            return locationInfo;
        }
        // 更新超过30s

        // 如果超过30s，直接进行下次更新
        if(SystemClock.elapsedRealtime() - lastLocation.getLongValue("startTime") >= TIMEOUT_MS) {
            locationData.put("code", 10000);
            return locationData;
        }

        // 没超过30s
        if(locatingTimes.containsKey(locationData.getIntValue("processId"))) {
            locationData.put("code", 10002);
            return locationData;
        }

        // 直接更新
        locationData.put("code", 10000);
        return locationData;
    }

    public void onLocation2(JSONObject locationData) {
        String action = locationData.getString("action");
        new StringBuilder().append("onLocation(),").append(action);
        if ("startLocation".equals(action)) {
            startLocation(locationData);
        } else if ("locationFinish".equals(action)) {
            finishLocation(locationData);
        }
    }

    /**
     * Outside APK-loader mode the value is ignored, so locationData stays empty.
     */
    public void setLocationData(String locationData) {
        if (QAEnvironment.isApkLoader()) {
            this.locationData = locationData;
        }
    }

    /**
     * Reads the time and the coordinate pair for coorType from locationData, always with accuracy
     * 0. Any type other than gcj02 or wgs84 yields only time and accuracy.
     */
    public final String buildLocationResult(String coorType) {
        JSONObject lastLocation = JSON.parseObject(locationData);
        Map<String, Object> locationMap = new HashMap<>(4);
        locationMap.put("accuracy", 0.0f);
        locationMap.put("time", lastLocation.getString("time"));
        if ("gcj02".equals(coorType)) {
            locationMap.put("latitude", lastLocation.get("gcj_lat"));
            locationMap.put("longitude", lastLocation.get("gcj_lng"));
        } else if ("wgs84".equals(coorType)) {
            locationMap.put("latitude", lastLocation.get("wgs_lat"));
            locationMap.put("longitude", lastLocation.get("wgs_lng"));
        }
        String locationResult = JSON.toJSONString(locationMap);
        return locationResult;
    }
}
