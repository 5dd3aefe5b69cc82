/*
 * Holds one mobile cell's identity and signal values as boxed Integers. Gson maps each one to and
 * from the JSON field named in its SerializedName. Boxed types let a missing field stay null
 * instead of turning into zero.
 */
package com.huawei.fastapp.app.search.location;

import com.google.gson.annotations.SerializedName;

/**
 * cell info.
 *
 */
public class CellInfo2 {
    /**
     * Sent together with mcc, mnc and lac; CellsInfo uses this type for both its current cell and
     * its neighbour cells.
     */
    @SerializedName("cellId")
    private Integer cellId;
    //mobile country code
    @SerializedName("mcc")
    private Integer mcc;
    //mobile network code
    @SerializedName("mnc")
    private Integer mnc;
    //location area code
    @SerializedName("lac")
    private Integer lac;
    //signal strength
    @SerializedName("rssi")
    private Integer rssi;
    //radio type
    @SerializedName("radioType")
    private Integer radioType;

    /**
     * Returns null when the JSON had no cellId and the setter was never called.
     */
    public Integer getCellId() {
        return cellId;
    }

    public void setCellId(Integer cellId) {
        this.cellId = cellId;
    }

    public Integer getMcc() {
        return mcc;
    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public Integer getMnc() {
        return mnc;
    }

    public void setMnc(Integer mnc) {
        this.mnc = mnc;
    }

    public Integer getLac() {
        return lac;
    }

    public void setLac(Integer lac) {
        this.lac = lac;
    }

    /**
     * Null here means no signal value was set, which is not the same as a reading of zero.
     */
    public Integer getRssi() {
        return rssi;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public Integer getRadioType() {
        return radioType;
    }

    public void setRadioType(Integer radioType) {
        this.radioType = radioType;
    }
}
