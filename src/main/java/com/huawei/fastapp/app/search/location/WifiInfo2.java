/*
 * Holds one Wi-Fi reading: the hardware address, the signal strength and a timestamp. Gson maps
 * each to the JSON field named in its SerializedName.
 */
package com.huawei.fastapp.app.search.location;

import com.google.gson.annotations.SerializedName;

/**
 * wifi info for locating.
 *
 */
public class WifiInfo2 {
    //mac address
    @SerializedName("mac")
    private Long mac;

    //signal strength
    @SerializedName("rssi")
    private Integer rssi;

    //timestamp
    @SerializedName("timestamp")
    private Long timestamp;

    /**
     * The address is stored as a Long, so the JSON carries it as a number, not as colon-separated
     * text.
     */
    public Long getMac() {
        return mac;
    }

    public void setMac(Long mac) {
        this.mac = mac;
    }

    public Integer getRssi() {
        return rssi;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
