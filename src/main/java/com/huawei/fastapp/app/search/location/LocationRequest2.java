/*
 * Request body for locating. It holds two string flags plus lists of cell groups and Wi-Fi
 * readings, and its JSON names are fixed by SerializedName.
 */
package com.huawei.fastapp.app.search.location;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * location.
 *
 */
public class LocationRequest2 {
    @SerializedName("extFlags")
    private String extFlags;

    /**
     * Typed as a String rather than a boolean, so the JSON carries whatever text is set here.
     */
    @SerializedName("needPoi")
    private String needPoi;

    /**
     * Each entry is a CellsInfo with its own current cell and neighbour cells, so one request can
     * carry several groups.
     */
    @SerializedName("cellInfos")
    private List<CellsInfo> cellInfos;

    @SerializedName("wifiInfos")
    private List<WifiInfo2> wifiInfos;

    public String getExtFlags() {
        return extFlags;
    }

    public void setExtFlags(String extFlags) {
        this.extFlags = extFlags;
    }

    public String getNeedPoi() {
        return needPoi;
    }

    public void setNeedPoi(String needPoi) {
        this.needPoi = needPoi;
    }

    public List<CellsInfo> getCellInfos() {
        return cellInfos;
    }

    public void setCellInfos(List<CellsInfo> cellInfos) {
        this.cellInfos = cellInfos;
    }

    public List<WifiInfo2> getWifiInfos() {
        return wifiInfos;
    }

    public void setWifiInfos(List<WifiInfo2> wifiInfos) {
        this.wifiInfos = wifiInfos;
    }
}
