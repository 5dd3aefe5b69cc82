package com.huawei.fastapp.api.module.wifi;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

/**
 * the connect info of WiFi
 */
public class WifiConnectInfo {

    /**
     * function return the object name
     */
    public static final String TYPE_NAME = "WifiConnectInfo";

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
     * the signal strength of the connected WiFi
     */
    public int signalStrength;

    /**
     * the state of the connected WiFi
     */
    public int state;

    /**
     * Copies the builder's fields once. Later setter calls on the same builder do not change this
     * object.
     */
    public WifiConnectInfo(Builder builder) {
        ssid = builder.ssid;
        bssid = builder.bssid;
        secure = builder.secure;
        signalStrength = builder.signalStrength;
        state = builder.state;
    }

    /**
     * to json JSONObject
     *
     * @return to jsonObject
     */
    public JSONObject toJson() {
        // The keys "SSID" and "BSSID" are upper case while the other keys are camel case. Readers
        // of this JSON depend on these exact names. Null strings are put as given.
        JSONObject result = new JSONObject();
        try {
            result.put("SSID", ssid);
            result.put("BSSID", bssid);
            result.put("secure", secure);
            result.put("signalStrength", signalStrength);
            result.put("state", state);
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
         * Fields that are never set keep Java defaults (null strings, false and 0). build() does
         * not reject them.
         */
        public String ssid;

        public String bssid;

        public boolean secure;

        public int signalStrength;

        public int state;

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
         * set the WiFi state as builder param
         *
         * @param state state
         * @return this builder
         */
        public Builder setState(int state) {
            this.state = state;
            return this;
        }

        /**
         * to build the WifiConnectInfo
         *
         * @return the WifiConnectInfo
         */
        public WifiConnectInfo build() {
            // Each call creates a new object, so one builder can produce several independent
            // instances.
            return new WifiConnectInfo(this);
        }
    }
}
