/*
 * Holds the global settings that BI reports need, such as ids, host and app versions, channel,
 * device type and report level, in one shared, mutable object reached through getInstance. The
 * fields are public, so callers can set them directly or through the setters. The BI id is kept
 * non-empty: setBiId turns empty input into "0", and getBiId also answers "0" while reporting is
 * off. resetInstance swaps the shared object for a fresh one, so callers should fetch it again
 * through getInstance afterwards.
 */
package com.huawei.quickgame.bireport.api;

import android.text.TextUtils;

/**
 * class for config global info needed by bi report
 *
 */
public class BiConfig {

    /**
     * low report level
     */
    public static final int LEVEL_LOW = 1;

    /**
     * medium report level
     */
    public static final int LEVEL_MEDIUM = 2;

    /**
     * off
     */
    public static final int LEVEL_OFF = 3;

    /**
     * The default level is LEVEL_MEDIUM, which is 2.
     */
    public static final int LEVEL_DEFAULT = LEVEL_MEDIUM;

    /**
     * Starts as "0", and setBiId and getBiId keep it from staying empty.
     */
    public String biId = "0";

    public String uid;

    public String sessionId;

    public String appId;

    public String hostPackage;

    public String hostVersion;

    public String appVersion;

    public String hostAppId;

    /**
     * The setter accepts any int, and only LEVEL_OFF changes behaviour here (in getBiId).
     */
    @ReportLevel
    public int reportLevel = LEVEL_DEFAULT;

    public String channelId;

    public String deviceType;

    /**
     * Public and not final, so code can read or replace it directly, and resetInstance reassigns
     * it.
     */
    public static BiConfig instance = new BiConfig();

    /**
     * get BiConfig instance
     *
     * @return config instance
     */
    public static BiConfig getInstance() {
        return instance;
    }

    public String getUid() {
        return uid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getAppId() {
        return appId;
    }

    public String getHostPackage() {
        return hostPackage;
    }

    public String getHostVersion() {
        return hostVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getHostAppId() {
        return hostAppId;
    }

    @ReportLevel
    public int getReportLevel() {
        return reportLevel;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    /**
     * getBiId
     *
     * @return biId
     */
    public String getBiId() {
        // The stored biId is left untouched, so setting the level back from LEVEL_OFF brings the
        // earlier id back.
        if (getReportLevel() == LEVEL_OFF) {
            return "0";
        }
        // Catches an empty or null value written straight into the public field, bypassing
        // setBiId, and stores "0" in its place.
        if (TextUtils.isEmpty(biId)) {
            biId = "0";
        }
        return biId;
    }

    /**
     * The user id the reports carry (AppRuntimeTracker): the BI id.
     */
    public String getUserId() {
        // Gives exactly what getBiId gives, including "0" while reporting is off.
        return getBiId();
    }

    /**
     * reset the shared instance
     */
    public void resetInstance() {
        // Replaces the static shared field, not this object, so references fetched earlier still
        // point at the old settings. The new object has biId "0", level LEVEL_MEDIUM and every
        // other field null.
        instance = new BiConfig();
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setHostPackage(String hostPackage) {
        this.hostPackage = hostPackage;
    }

    public void setHostVersion(String hostVersion) {
        this.hostVersion = hostVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setHostAppId(String hostAppId) {
        this.hostAppId = hostAppId;
    }

    public void setReportLevel(@ReportLevel int reportLevel) {
        this.reportLevel = reportLevel;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * set biId default value is 0
     *
     * @param biId bi id
     */
    public void setBiId(String biId) {
        // For example, both setBiId("") and setBiId(null) store "0".
        this.biId = TextUtils.isEmpty(biId) ? "0" : biId;
    }

    /**
     * Declares no members and checks nothing, so any int can still be passed where it is used.
     */
    public @interface ReportLevel {
    }
}
