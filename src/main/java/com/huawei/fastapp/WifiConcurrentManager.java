/*
 * Decides whether a quick-app Wi-Fi scan request should start a scan, reuse the last result or
 * wait, keeping the last scan record in one shared volatile field. checkWifiScan answers requests
 * by stamping a code into a JSON object; onScanAction records scan starts and finishes with
 * elapsedRealtime timestamps. Both windows last SCAN_TIMEOUT_MS, 30 seconds. setWifiConcurrent
 * changes the concurrency flag only when running under the APK loader.
 */
package com.huawei.fastapp;

import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.framework.QAEnvironment;

public class WifiConcurrentManager {
    public static final String TAG = "WifiConcurrentMgr";
    public static final int SCAN_TIMEOUT_MS = 30000;

    public static WifiConcurrentManager instance = new WifiConcurrentManager();
    public volatile JSONObject lastScan = null;
    public boolean wifiConcurrentEnabled = false;

    public static WifiConcurrentManager getInstance() {
        return instance;
    }

    public JSONObject checkWifiScan(JSONObject request) {
        new StringBuilder().append("onCheckWifiScan(),").append(request);
        // With concurrency enabled under the APK loader, every request returns code 10001 with an
        // empty JSON object as wifiList, and lastScan is not consulted.
        if (QAEnvironment.isApkLoader() && wifiConcurrentEnabled) {
            request.put("code", 10001);
            request.put("callbackId", request.get("callbackId"));
            request.put("wifiList", new JSONObject().toJSONString());
            return request;
        } else {
            // The request itself becomes lastScan, so the fields put here also go into the object
            // returned.
            if (lastScan == null) {
                lastScan = request;
                lastScan.put("action", "startScan");
                lastScan.put("packageName", request.getString("packageName"));
                lastScan.put("processId", request.getString("processId"));

                lastScan.put("startTime", SystemClock.elapsedRealtime());
                request.put("code", 10000);
            } else if (SystemClock.elapsedRealtime() - lastScan.getLongValue("finishTime") < SCAN_TIMEOUT_MS) {
                lastScan.put("code", 10001);
                lastScan.put("callbackId", request.get("callbackId"));
                return lastScan;
            } else if (SystemClock.elapsedRealtime() - lastScan.getLongValue("startTime") < SCAN_TIMEOUT_MS) {
                request.put("code", 10002);
                return request;
            } else {
                // The last scan is older than both windows, so the caller gets code 10000, as in
                // the first branch, but lastScan is not replaced.
                request.put("code", 10000);
            }
            return request;
        }
    }

    public void onScanAction(JSONObject request) {
        String action = request.getString("action");
        new StringBuilder().append("onLocation(),").append(action);
        if("startScan".equals(action)) {
            this.onScanStart(request);
        } else if("scanFinish".equals(action)) {
            this.onScanFinish(request);
        }
    }

    public final void onScanStart(JSONObject request) {
        request.put("startTime", SystemClock.elapsedRealtime());
        lastScan = request;
    }

    public final void onScanFinish(JSONObject request) {
        request.put("finishTime", SystemClock.elapsedRealtime());
        // Carries the previous record's start time into the finished record, which then replaces
        // lastScan.
        if (lastScan != null) {
            request.put("startTime", lastScan.getLongValue("startTime"));
        }
        lastScan = request;
    }

    public void setWifiConcurrent(boolean concurrent) {
        if (QAEnvironment.isApkLoader()) {
            wifiConcurrentEnabled = concurrent;
        }
    }
}
