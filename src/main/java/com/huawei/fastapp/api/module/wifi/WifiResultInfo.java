package com.huawei.fastapp.api.module.wifi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * the result info of WiFi
 */
public class WifiResultInfo {

    /**
     * function return the object name
     */
    public static final String TYPE_NAME = "WifiResultInfo";

    /**
     * the SSID of WiFi
     */
    public String ssid;

    /**
     * the BSSID of WiFi
     */
    public String bssid;

    /**
     * if the WiFi is secured
     */
    public boolean secure;

    /**
     * the signal strength of the WiFi
     */
    public int signalStrength;

    /**
     * the frequency of the WiFi
     */
    public int frequency;

    /**
     * Copies the builder's fields once. Later setter calls on the same builder do not change this
     * object.
     */
    public WifiResultInfo(Builder builder) {
        ssid = builder.ssid;
        bssid = builder.bssid;
        secure = builder.secure;
        signalStrength = builder.signalStrength;
        frequency = builder.frequency;
    }

    /**
     * wifi list to json JSONObject
     *
     * @param dataList json list data
     * @return wifi list jsonObject
     */
    public static JSONObject toWifiListJson(List<JSONObject> dataList) {
        // Null or empty dataList still gives {"wifiList":[]}, never an object without the key.
        JSONArray list = new JSONArray();
        JSONObject wifiJson = new JSONObject();
        // The order of dataList is kept. For example, entries a and b give {"wifiList":[a,b]}.
        if (dataList != null && dataList.size() > 0) {
            for (JSONObject json : dataList) {
                list.add(json);
            }
        }
        try {
            wifiJson.put("wifiList", list);
        } catch (JSONException e) {
            // the empty object is returned
        }
        return wifiJson;
    }

    /**
     * to json JSONObject
     *
     * @return to jsonObject
     */
    public JSONObject toJson() {
        // Uses the same key names as WifiConnectInfo: upper case "SSID" and "BSSID", with
        // "frequency" in place of "state". Readers depend on these exact names.
        JSONObject result = new JSONObject();
        try {
            result.put("SSID", ssid);
            result.put("BSSID", bssid);
            result.put("secure", secure);
            result.put("signalStrength", signalStrength);
            result.put("frequency", frequency);
        } catch (JSONException e) {
            // the partly filled object is returned
        }
        return result;
    }

    /**
     * Builder Class
     */
    public static class Builder {
        /**
         * Fields that are never set keep null, false or 0. build() does not check them, so a
         * missing frequency reads as 0.
         */
        public String ssid;

        public String bssid;

        public boolean secure;

        public int signalStrength;

        public int frequency;

        /**
         * set the WiFi SSID as builder param
         *
         * @param ssid ssid
         * @return this builder
         */
        public Builder setSsid(String ssid) {
            this.ssid = ssid;
            return this;
        }

        /**
         * set the WiFi BSSID as builder param
         *
         * @param bssid bssid
         * @return this builder
         */
        public Builder setBssid(String bssid) {
            this.bssid = bssid;
            return this;
        }

        /**
         * set the WiFi secure as builder param
         *
         * @param secure secure
         * @return this builder
         */
        public Builder setSecure(boolean secure) {
            this.secure = secure;
            return this;
        }

        /**
         * set the WiFi signalStrength as builder param
         *
         * @param signalStrength signalStrength
         * @return this builder
         */
        public Builder setSignalStrength(int signalStrength) {
            this.signalStrength = signalStrength;
            return this;
        }

        /**
         * set the WiFi frequency as builder param
         *
         * @param frequency frequency
         * @return this builder
         */
        public Builder setFrequency(int frequency) {
            this.frequency = frequency;
            return this;
        }

        /**
         * to build the WifiResultInfo
         *
         * @return the WifiResultInfo
         */
        public WifiResultInfo build() {
            return new WifiResultInfo(this);
        }
    }
}
