package com.huawei.fastapp.api.module.wifi;

import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.WXEnvironment;

/**
 * wifi scan manager
 *
 */
public class WifiScanManager {
    private static final String TAG = "WifiConcurrentMgr";
    /**
     * One 30 s window serves both checks: reusing a finished scan and waiting on a pending one.
     */
    private static final int TIMEOUT_MS = 30 * 1000; // 30 seconds in milliseconds
    private volatile JSONObject lastScanInfo = null;
    /**
     * Created eagerly, so every caller shares one scan state.
     */
    private static WifiScanManager instance = new WifiScanManager();
    /**
     * Can only become true in the APK loader environment; see setSimulationMode.
     */
    private boolean simulationMode = false;

    /**
     * Get WifiScanManager instance
     *
     * @return WifiScanManager instance
     */
    public static WifiScanManager getInstance() {
        return instance;
    }

    /**
     * Check wifi scan status.<br/>
     * <p>
     * Code 10000 asks for a new scan, 10001 returns the last scan info when a scan finished less than
     * 30 seconds ago, 10002 means a scan was started less than 30 seconds ago and is still pending.
     *
     * @param inputInfo scan request info
     * @return the request or last scan info with the result code
     */
    public JSONObject checkWifiScan(JSONObject inputInfo) {
        FastAppLog.debug(TAG, "onCheckWifiScan()," + inputInfo);

        // Simulation answers 10001 at once with "wifiList" set to the string "{}" and leaves the
        // recorded scan state untouched.
        if (WXEnvironment.isApkLoader() && simulationMode) {
            inputInfo.put("code", 10001);
            inputInfo.put("callbackId", inputInfo.get("callbackId"));
            inputInfo.put("wifiList", new JSONObject().toJSONString());
            FastAppLog.debug(TAG, "onCheckLocation(),simulation model,10001");
            return inputInfo;
        }

        // The first request object itself becomes the recorded scan, so the code 10000 written to
        // it below is kept in lastScanInfo as well.
        if (lastScanInfo == null) {
            lastScanInfo = inputInfo;
            lastScanInfo.put("action", "startScan");
            lastScanInfo.put("packageName", inputInfo.getString("packageName"));
            lastScanInfo.put("processId", inputInfo.getString("processId"));
            lastScanInfo.put("startTime", SystemClock.elapsedRealtime());
            inputInfo.put("code", 10000);
            FastAppLog.debug(TAG, "onCheckLocation(),firstTime 10000");
            return inputInfo;
        }

        // A missing "finishTime" reads as 0, so this branch only fires after a finished scan.
        // Example: finished at 100000 ms, now 120000 ms, 20000 < 30000, so 10001. The shared
        // record is returned with the caller's callbackId written into it.
        if (SystemClock.elapsedRealtime() - lastScanInfo.getLongValue("finishTime") < TIMEOUT_MS) {
            lastScanInfo.put("code", 10001);
            lastScanInfo.put("callbackId", inputInfo.get("callbackId"));
            FastAppLog.debug(TAG, "onCheckLocation(),10001");
            return lastScanInfo;
        }

        // Started under 30 s ago with no recent finish, so the caller should wait for the pending
        // scan.
        if (SystemClock.elapsedRealtime() - lastScanInfo.getLongValue("startTime") < TIMEOUT_MS) {
            inputInfo.put("code", 10002);
            FastAppLog.debug(TAG, "onCheckLocation(), 10002");
            return inputInfo;
        }

        // The record is not updated here; the next "startScan" event replaces it.
        inputInfo.put("code", 10000);
        FastAppLog.debug(TAG, "onCheckLocation(),unMatch with last, 10000");
        return inputInfo;
    }


    /**
     * handle location scan result
     *
     * @param inputInfo scan event info
     */
    public void handleLocation(JSONObject inputInfo) {
        String action = inputInfo.getString("action");
        FastAppLog.debug(TAG, "onLocation()," + action);
        if ("startScan".equals(action)) {
            recordScanStart(inputInfo);
        } else if ("scanFinish".equals(action)) {
            recordScanFinish(inputInfo);
        } else {
            FastAppLog.debug(TAG, "Other cases.");
        }
    }


    /**
     * Replaces the whole record, dropping any earlier "finishTime", so no cached result is reused
     * until the next "scanFinish".
     */
    private void recordScanStart(JSONObject inputInfo) {
        inputInfo.put("startTime", SystemClock.elapsedRealtime());
        lastScanInfo = inputInfo;
    }

    /**
     * Carries the start time of the previous record forward; with no previous record there is no
     * "startTime".
     */
    private void recordScanFinish(JSONObject inputInfo) {
        inputInfo.put("finishTime", SystemClock.elapsedRealtime());
        if (lastScanInfo != null) {
            inputInfo.put("startTime", lastScanInfo.getLongValue("startTime"));
        }

        lastScanInfo = inputInfo;
    }

    /**
     * Enable or disable simulation mode
     *
     * @param enable enable
     */
    public void setSimulationMode(boolean enable) {
        // Only takes effect in the APK loader environment.
        if (WXEnvironment.isApkLoader()) {
            simulationMode = enable;
        }
    }


}
