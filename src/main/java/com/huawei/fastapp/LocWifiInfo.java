/*
 * Holds one Wi-Fi scan entry in a form Gson can write under the fixed keys named in the
 * SerializedName annotations. The update method copies a ScanResult in and derives three values: a
 * connection flag, a numeric type and a scan time in milliseconds.
 */
package com.huawei.fastapp;

import android.net.wifi.ScanResult;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * LocWifiInfo
 *
 */
public final class LocWifiInfo {

    @SerializedName("BSSID")
    private String bssid;

    @SerializedName("SSID")
    private String ssid;

    @SerializedName("RSSI")
    private int rssi;

    @SerializedName("Frequency")
    private int frequency;

    // 0 indicates disconnected, and 1 indicates connected.
    @SerializedName("IsConnect")
    private int isConnect;

    // Network type.
    @SerializedName("f")
    public int type;

    @SerializedName("SCANTIME")
    private long scanTime;

    public final long getScanTime() {
        return scanTime;
    }

    /**
     * Update LocWifiInfo.
     *
     * @param result ScanResult.
     * @param connectedBSSID BSSID of the connected Wi-Fi.
     */
    public final void update(ScanResult result, String connectedBSSID) {
        this.bssid = result.BSSID;
        this.ssid = result.SSID;
        this.rssi = result.level;
        this.frequency = result.frequency;
        // isConnect is 1 only when connectedBSSID is non-empty and equals the BSSID just copied
        // from the result. An empty or null connectedBSSID gives 0 without calling equals.
        this.isConnect = (TextUtils.isEmpty(connectedBSSID)) ? 0 : (connectedBSSID.equals(bssid) ? 1 : 0);
        // Type 2 is tested first, so an 802.11mc responder is 2 even if it is secured. Otherwise a
        // capabilities string containing PSK or WEP gives 0, and any other gives 1. The SDK check
        // guards a method that exists only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && result.is80211mcResponder()) {
            this.type = 2;
        } else if (result.capabilities.contains("PSK") || result.capabilities.contains("WEP")) {
            this.type = 0;
        } else {
            this.type = 1;
        }
        // ScanResult.timestamp counts microseconds since boot, so dividing by 1000 gives
        // milliseconds; for example, 5,000,000 becomes 5,000.
        this.scanTime = result.timestamp / 1000;
    }

    @Override
    @NonNull
    public final String toString() {
        // The bssid field is not included in this string.
        return "LocWifiInfo{"
            + "ssid='" + ssid + '\''
            + ", rssi=" + rssi
            + ", frequency=" + frequency
            + ", isConnect=" + isConnect
            + ", type=" + type
            + ", scanTime=" + scanTime
            + '}';
    }
}
