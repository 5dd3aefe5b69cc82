/*
 * Models one Wi-Fi access point and turns it into JSON. A point can be built from a scan result,
 * from the current connection's info plus a known security type, or from placeholder defaults. The
 * constructors fill fields through the setters, which replace a null SSID or BSSID with the
 * unknown placeholders. Identity for equals and hashCode rests only on SSID and BSSID. Signal,
 * security and frequency are carried along for output.
 */
package com.baidu.swan.apps.system.wifi.model;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.baidu.swan.apps.SwanAppLibConfig;
import com.baidu.swan.apps.system.wifi.utils.SwanWifiUtils;
import com.baidu.swan.apps.system.wifi.utils.WifiSecurityUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:Wifi 热点对象
 *
 */
public class WifiAccessPoint {

    private static final String TAG = "WifiAccessPoint";

    /**
     * 从 JSONObject 中的各个 MAP 的 key
     */
    public static final String KEY_SSID = "SSID";
    public static final String KEY_BSSID = "BSSID";
    public static final String KEY_SECURE = "secure";
    public static final String KEY_RSSI = "signalStrength";
    public static final String KEY_FREQUENCY = "frequency";

    /**
     * Placeholder values used when a name or hardware address is absent. SwanWifiUtils.isSsidValid
     * rejects the SSID placeholder.
     */
    public static final String VALUE_UNKNOWN_SSID = "<unknown ssid>";
    public static final String VALUE_UNKNOWN_BSSID = "02:00:00:00:00:00";

    private int mRSSI;
    private String mSSID;
    private String mBSSID;
    /**
     * Starts at -1 by default. isSecure treats only values above zero as secured.
     */
    private int mSecurityType;
    /**
     * Set only by setSecurity(String), so it stays null on the WifiInfo and default paths.
     * getCapabilities then reports an empty string.
     */
    private String mCapabilities;
    private int mFrequency;
    private boolean mSecure;

    /**
     * 创建默认WifiAccessPoint对象
     */
    public WifiAccessPoint() {
        initDefault();
    }

    /**
     * 由系统扫描后的ScanResult创建Wifi热点对象
     *
     * @param sr wifi扫描返回的扫描对象
     */
    public WifiAccessPoint(ScanResult sr) {
        if (sr == null) {
            initDefault();
            return;
        }

        setSsid(sr.SSID);
        setBssid(sr.BSSID);
        setRssi(sr.level);
        setSecurity(sr.capabilities);
        setFrequency(sr.frequency);
    }

    /**
     * 通过系统WifiInfo创建Wifi热点对象
     *
     * @param wi 当前已连接的wifi信息对象
     */
    public WifiAccessPoint(WifiInfo wi, int securityType) {
        if (wi == null) {
            initDefault();
            return;
        }
        // Connection info can report the SSID wrapped in double quotes. Stripping them makes it
        // match the bare names seen in scan results.
        setSsid(SwanWifiUtils.getSsidWithoutQuotes(wi.getSSID()));
        setBssid(wi.getBSSID());
        setRssi(wi.getRssi());
        // The caller supplies the security type directly because it is not read from the WifiInfo
        // here. The capabilities string is left unset.
        setSecurity(securityType);
        setFrequency(wi.getFrequency());
    }

    private void initDefault() {
        mSSID = VALUE_UNKNOWN_SSID;
        mBSSID = VALUE_UNKNOWN_BSSID;
        mSecurityType = -1;
        mRSSI = 0;
        mFrequency = 0;
    }

    /**
     * Maps the RSSI in dBm onto 100 buckets, so the result lies between 0 and 99, with a stronger
     * signal giving a higher level.
     */
    public int calculateSignalStrength() {
        // level range from 0 to 99
        return WifiManager.calculateSignalLevel(mRSSI, 100);
    }

    @Override
    public boolean equals(Object obj) {
        // For any other type this falls back to Object identity, which can only be false here.
        if (!(obj instanceof WifiAccessPoint)) {
            return super.equals(obj);
        }

        WifiAccessPoint wap = (WifiAccessPoint) obj;

        /**
         * 只比较SSID和BSSID
         */
        return wap.mSSID.equals(this.mSSID) && wap.mBSSID.equals(this.mBSSID);
    }

    public String getBSSID() {
        return mBSSID == null ? VALUE_UNKNOWN_BSSID : mBSSID;
    }

    public String getCapabilities() {
        return mCapabilities == null ? "" : mCapabilities;
    }

    public int getFrequency() {
        return mFrequency;
    }

    public int getRSSI() {
        return mRSSI;
    }

    public String getSSID() {
        return mSSID == null ? VALUE_UNKNOWN_SSID : mSSID;
    }

    public int getSecurity() {
        return mSecurityType;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal points always share a hash.
        return mSSID.hashCode() + mBSSID.hashCode();
    }

    public boolean isSecure() {
        // Both the default of -1 and a type of 0 count as not secure.
        return getSecurity() > 0;
    }

    public void setBssid(String bssid) {
        this.mBSSID = bssid == null ? VALUE_UNKNOWN_BSSID : bssid;
    }

    public void setFrequency(int frequency) {
        this.mFrequency = frequency;
    }

    public void setRssi(int rssi) {
        this.mRSSI = rssi;
    }

    public void setSecurity(int security) {
        this.mSecurityType = security;
    }

    public void setSecurity(String capabilities) {
        this.mCapabilities = capabilities;
        this.mSecurityType = WifiSecurityUtils.getSecurityType(capabilities);
    }

    public void setSsid(String SSID) {
        this.mSSID = SSID == null ? VALUE_UNKNOWN_SSID : SSID;
    }

    /**
     * 获取wifi热点 JSONObject
     */
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_SSID, getSSID());
            jsonObject.put(KEY_BSSID, getBSSID());
            jsonObject.put(KEY_SECURE, isSecure());
            // The output carries the 0–99 level from calculateSignalStrength, not the raw RSSI.
            jsonObject.put(KEY_RSSI, calculateSignalStrength());
            jsonObject.put(KEY_FREQUENCY, getFrequency());
        } catch (JSONException e) {
            if (SwanAppLibConfig.DEBUG) {
                Log.d(TAG, Log.getStackTraceString(e));
            }
            // On a JSON error it returns an empty object rather than a half-filled one.
            jsonObject = new JSONObject();
        }

        return jsonObject;
    }

    /**
     * 获取wifi热点 JSONString
     */
    public String toJSONString() {
        return toJSONObject().toString();
    }

    @Override
    public String toString() {
        return toJSONString();
    }
}
