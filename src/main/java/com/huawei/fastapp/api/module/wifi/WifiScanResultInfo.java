/*
 * Holds one scanned wifi network, filled in through the nested builder and turned into a JSON
 * object by toJson. The builder's setters return the builder so that calls chain, and build copies
 * its five fields into a new instance that has no setters of its own. A static helper wraps a list
 * of already built JSON objects under a single wifiList key. Only the builder can create an
 * instance, because the constructor is private.
 */
package com.huawei.fastapp.api.module.wifi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.List;

/**
 * WifiScanResultInfo
 *
 */
public class WifiScanResultInfo {

    private static final String TAG = "WifiResultInfo";

    /**
     * Fields are copied, so later setter calls on the same builder don't change an instance that
     * was already built; fields never set keep Java defaults (null, 0, false).
     */
    private WifiScanResultInfo(ScanResultBuilder scanResultBuilder) {
        this.ssid = scanResultBuilder.ssid;
        this.bssid = scanResultBuilder.bssid;
        this.secure = scanResultBuilder.secure;
        this.signalStrength = scanResultBuilder.signalStrength;
        this.frequency = scanResultBuilder.frequency;
    }

    private String ssid;

    private String bssid;

    private int signalStrength;

    private int frequency;

    private boolean secure;


    /**
     * toJson
     *
     * @return JSONObject
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // SSID and BSSID are written under uppercase keys, while the other three keys match
            // their field names.
            jsonObject.put("SSID", ssid);
            jsonObject.put("BSSID", bssid);
            jsonObject.put("secure", secure);
            jsonObject.put("signalStrength", signalStrength);
            jsonObject.put("frequency", frequency);
        } catch (JSONException e) {
            // On a JSONException the object is still returned, holding whatever keys were put
            // before the failure.
            FastAppLog.warn(TAG, "make scan result json exception.");
        }
        return jsonObject;
    }

    /**
     * convertToWifiListJson
     *
     * @param wifiScanResultInfo wifiScanResultInfo
     * @return JSONObject
     */
    public static JSONObject convertToWifiListJson(List<JSONObject> wifiScanResultInfo) {
        JSONArray jsonArray = new JSONArray();
        // A null or empty list yields {"wifiList": []} rather than null.
        if (wifiScanResultInfo != null && wifiScanResultInfo.size() > 0) {
            // The same JSONObject instances are added in list order; they are not copied.
            for (Object it : wifiScanResultInfo) {
                jsonArray.add(it);
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("wifiList", jsonArray);
        } catch (JSONException e) {
            FastAppLog.warn(TAG, "Convert to json failed!");
        }

        return jsonObject;
    }

    /**
     * ScanResultBuilder
     */
    static class ScanResultBuilder {
        /**
         * wifi ssid
         */
        private String ssid;

        /**
         * wifi bssid
         */
        private String bssid;

        /**
         * wifi signal strength
         */
        private int signalStrength;

        /**
         * wifi frequency
         */
        private int frequency;

        /**
         * wifi is safe
         */
        private boolean secure;

        /**
         * setSsid
         *
         * @param ssid ssid
         * @return ScanResultBuilder
         */
        public ScanResultBuilder setSsid(String ssid) {
            this.ssid = ssid;
            return this;
        }

        /**
         * setBssid
         *
         * @param bssid bssid
         * @return ScanResultBuilder
         */
        public ScanResultBuilder setBssid(String bssid) {
            this.bssid = bssid;
            return this;
        }

        /**
         * setSecure
         *
         * @param secure secure
         * @return ScanResultBuilder
         */
        public ScanResultBuilder setSecure(boolean secure) {
            this.secure = secure;
            return this;
        }

        /**
         * setSignalStrength
         *
         * @param signalStrength signalStrength
         * @return ScanResultBuilder
         */
        public ScanResultBuilder setSignalStrength(int signalStrength) {
            this.signalStrength = signalStrength;
            return this;
        }

        /**
         * setFrequency
         *
         * @param frequency frequency
         * @return ScanResultBuilder
         */
        public ScanResultBuilder setFrequency(int frequency) {
            this.frequency = frequency;
            return this;
        }

        /**
         * build
         *
         * @return WifiScanResultInfo
         */
        public WifiScanResultInfo build() {
            // A builder can be reused: each call creates a new instance from its current field
            // values.
            return new WifiScanResultInfo(this);
        }
    }

}
