/*
 * Plain request holder for nine string fields and one int field, read and written only through
 * getters and setters with no validation or defaults.
 */
package com.huawei.ascf.framework.control.domaincontrol.http.request;

/**
 * BaseRequest
 */
public class BaseRequest {
    /**
     * Every String field starts as null and stays null until its setter is called, so the code
     * that builds the request decides which fields are filled.
     */
    private String appPackage;
    private String deviceId;
    private String deviceIdType;
    /**
     * The only primitive field: it reads as 0, not null, when never set, so an unset value cannot
     * be told apart from an explicit 0.
     */
    private int deviceType;
    private String language;
    private String ohosApiVersion;
    private String ohosVersion;
    private String phoneType;
    private String region;
    private String version;

    public String getAppPackage() {
        return appPackage;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceIdType() {
        return deviceIdType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getLanguage() {
        return language;
    }

    public String getOhosApiVersion() {
        return ohosApiVersion;
    }

    public String getOhosVersion() {
        return ohosVersion;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public String getRegion() {
        return region;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Setters store the value as passed, with no trimming or null check; the same holds for the
     * other nine setters.
     */
    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceIdType(String deviceIdType) {
        this.deviceIdType = deviceIdType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setOhosApiVersion(String ohosApiVersion) {
        this.ohosApiVersion = ohosApiVersion;
    }

    public void setOhosVersion(String ohosVersion) {
        this.ohosVersion = ohosVersion;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
