/*
 * Holds device, user and reporting-level settings for BI reporting in one process-wide instance
 * reached through getInstance. Callers fill it with the setters, and reporting code reads it back
 * through the getters. The report level decides how much is exposed: at REPORT_LEVEL_NONE the user
 * id reads as "0" whatever is stored. REPORT_LEVEL_DEFAULT and REPORT_LEVEL_ESSENTIAL share the
 * value 2, so a stored level of 2 matches either constant.
 */
package com.huawei.fastapp.commons.bi;

import android.text.TextUtils;

import androidx.annotation.IntDef;

public class BiConfig {
    /**
     * 上报所有条目,包含用户id
     */
    public static final int REPORT_LEVEL_ALL = 1;

    /**
     * 默认上报类型。
     * <p>仅上报
     * app_click相关,包含app_click、app_exit、app_crash、on_hide、on_show、on_load、app_preload
     * 不包含用户id
     */
    public static final int REPORT_LEVEL_DEFAULT = 2;

    /**
     * 仅上报
     * app_click相关,包含app_click、app_exit、app_crash、on_hide、on_show、on_load、app_preload
     * 不包含用户id
     */
    public static final int REPORT_LEVEL_ESSENTIAL = 2;

    /**
     * 不上报
     */
    public static final int REPORT_LEVEL_NONE = 3;

    /**
     * getInstance returns this field as it is at call time. It is public and not final, so
     * assigning a new object here changes what every later getInstance call returns.
     */
    public static BiConfig instance = new BiConfig();

    public String handsetBrandId;

    public String handsetManufacturer;

    public String collectUrl;

    public String imei;

    public String udid;

    /**
     * Starts as "0", the same placeholder that getUserId and setUserId use when no id is known.
     */
    public String userId = "0";

    public String appBrandId;

    public String autoModel;

    public int deviceRealType;

    public String uuid;

    public String oaid;

    /**
     * Starts at level 2. The annotation limits assignments to the listed constants only through
     * lint checks, so any int can still be stored at runtime.
     */
    @ReportLevel
    public int reportLevel = REPORT_LEVEL_DEFAULT;

    public static BiConfig getInstance() {
        return instance;
    }

    public String getAppBrandId() {
        return appBrandId;
    }

    public String getAutoModel() {
        return autoModel;
    }

    public String getCollectUrl() {
        return collectUrl;
    }

    public int getDeviceRealType() {
        return deviceRealType;
    }

    public String getHandsetManufacturer() {
        return handsetManufacturer;
    }

    public String getHandsetBrandId() {
        return handsetBrandId;
    }

    public String getImei() {
        return imei;
    }

    @ReportLevel
    public int getReportLevel() {
        return reportLevel;
    }

    public String getOAID() {
        return oaid;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUdid() {
        return udid;
    }

    /**
     * The level is read on every call. With reportLevel 3 and userId "abc", the result is "0" and
     * the stored "abc" stays. With level 1 and userId "" (or null), the field is rewritten to "0"
     * and "0" is returned. This also repairs empty values written directly to the public field.
     */
    public String getUserId() {
        if (getReportLevel() == REPORT_LEVEL_NONE) {
            return "0";
        }

        if (TextUtils.isEmpty(userId)) {
            userId = "0";
        }

        return userId;
    }

    public void setAppBrandId(String appBrandId) {
        this.appBrandId = appBrandId;
    }

    public void setAutoModel(String automodel) {
        this.autoModel = automodel;
    }

    public void setCollectUrl(String collectUrl) {
        this.collectUrl = collectUrl;
    }

    public void setDeviceRealType(int deviceRealType) {
        this.deviceRealType = deviceRealType;
    }

    public void setHandsetManufacturer(String handsetManufacturer) {
        this.handsetManufacturer = handsetManufacturer;
    }

    public void setHandsetBrandId(String hansetBrandId) {
        this.handsetBrandId = hansetBrandId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * Stores the level without checking it. Setting REPORT_LEVEL_NONE does not clear userId;
     * getUserId only hides it until the level changes.
     */
    public void setReportLevel(@ReportLevel int reportLevel) {
        this.reportLevel = reportLevel;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setUserId(String userId) {
        // TextUtils.isEmpty is true for both null and "", so each of them is stored as "0".
        this.userId = TextUtils.isEmpty(userId) ? "0" : userId;
    }

    /**
     * Lists the allowed report levels for lint. Two of the entries are the same value, 2.
     */
    @IntDef({
        REPORT_LEVEL_DEFAULT, REPORT_LEVEL_ALL, REPORT_LEVEL_ESSENTIAL, REPORT_LEVEL_NONE
    })

    public @interface ReportLevel{};
}
