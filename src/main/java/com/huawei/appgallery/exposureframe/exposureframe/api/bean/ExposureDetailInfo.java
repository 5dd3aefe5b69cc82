/*
 * One exposure entry holding a detail id, an exposure type label, an area value, a time and an
 * attribution string that lacks the NetworkTransmission annotation. Both constructors start area
 * at -1 and the type at the empty TYPE_DEFAULT. getLength estimates the entry's size as the id
 * length plus a fixed 70, and ExposureDetail sums these estimates for a whole batch.
 */
package com.huawei.appgallery.exposureframe.exposureframe.api.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

public class ExposureDetailInfo extends JsonBean {
    public static final String TYPE_DEFAULT = "";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_CLICK = "click";
    public static final String TYPE_ROAMING = "roaming";
    public static final String TYPE_MANDATORY_APPS = "mandatoryApps";
    public static final String TYPE_CAROUSEL = "carousel";
    public static final String TYPE_OOBE = "OOBE";
    public static final String TYPE_SPLASH_SCREEN = "splashScreen";
    public static final String TYPE_ENTER_DETAIL = "enterDetailPage";
    public static final String TYPE_WEB = "wap";
    public static final String TYPE_SEARCH_WORD = "searchWord";
    /**
     * The constructors assign -1 directly, the same value as AREA_DEFAULT.
     */
    public static final int AREA_DEFAULT = -1;
    public static final int AREA_FULL = 100;
    /**
     * Fixed amount getLength adds for each entry that has a detail id, on top of the id's
     * characters; getLength uses the literal 70 rather than this constant.
     */
    public static final int OTHER_INFO_LENGTH = 70;
    @NetworkTransmission
    private int area;
    @NetworkTransmission
    private long time;
    @NetworkTransmission
    private String exposureType;
    @NetworkTransmission
    private String detailId;
    private String harmonyAttributionInfo;

    /**
     * Leaves detailId null and time 0, so getLength returns 0 until an id is set.
     */
    public ExposureDetailInfo() {
        this.area = -1;
        this.exposureType = "";
    }

    public ExposureDetailInfo(String detailId) {
        this.detailId = detailId;
        this.area = -1;
        this.exposureType = "";
    }

    public int getArea() {
        return this.area;
    }

    public String getDetailId() {
        return this.detailId;
    }

    public String getExposureType() {
        return this.exposureType;
    }

    public String getHarmonyAttributionInfo() {
        return this.harmonyAttributionInfo;
    }

    /**
     * A null id gives 0; otherwise the id length plus 70, so an id "abc#$#" from
     * createExposureDetail counts 6 + 70 = 76.
     */
    public int getLength() {
        return this.detailId == null ? 0 : this.detailId.length() + 70;
    }

    public long getTime() {
        return this.time;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public void setExposureType(String exposureType) {
        this.exposureType = exposureType;
    }

    public void setHarmonyAttributionInfo(String harmonyAttributionInfo) {
        this.harmonyAttributionInfo = harmonyAttributionInfo;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Prints id, area, time and type, but not the attribution string.
     */
    public String toString() {
        return "ExposureDetailInfo{detailId='" + this.detailId + '\'' + ", area=" + this.area + ", time=" + this.time + ", exposureType='" + this.exposureType + '\'' + '}';
    }

}
