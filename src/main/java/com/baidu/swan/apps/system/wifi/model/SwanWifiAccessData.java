/*
 * Holds the parameters of a Wi-Fi connection request and fills them from a JSON object by fixed
 * keys. parse always returns an instance, so callers can read its fields without a null check.
 */
package com.baidu.swan.apps.system.wifi.model;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * model for start wifi data
 *
 */
public class SwanWifiAccessData {

    public static final String PARAM_KEY_SSID = "SSID";
    public static final String PARAM_KEY_BSSID = "BSSID";
    /**
     * The key is read exactly as spelled here, so the JSON sent in must use this same spelling.
     */
    public static final String PARAM_KEY_MAUNAL = "maunal";
    public static final String PARAM_KEY_PASSWORD = "password";
    public static final String PARAM_KEY_IDENTITY = "identity";

    public String ssid;
    public String bssid;
    public boolean isManual;
    public String password;
    public String identity;

    /**
     * 解析 JSONObject 为 SwanWifiAccessData
     *
     * @param obj 待解析 JSONObject
     * @return 解析后 SwanWifiAccessData
     */
    @NonNull
    public static SwanWifiAccessData parse(JSONObject obj) {
        SwanWifiAccessData data = new SwanWifiAccessData();
        // A null object gives an instance whose strings are all null and whose manual flag is
        // false.
        if (obj == null) {
            return data;
        }
        // optString gives an empty string for a missing key, so fields parsed from a non-null
        // object are never null.
        data.ssid = obj.optString(PARAM_KEY_SSID);
        data.bssid = obj.optString(PARAM_KEY_BSSID);
        data.isManual = obj.optBoolean(PARAM_KEY_MAUNAL);
        data.password = obj.optString(PARAM_KEY_PASSWORD);
        data.identity = obj.optString(PARAM_KEY_IDENTITY);
        return data;
    }
}
