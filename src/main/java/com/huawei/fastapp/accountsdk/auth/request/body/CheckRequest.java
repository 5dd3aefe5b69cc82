/*
 * Plain request body of string fields, each with a getter and setter and no validation or
 * defaults, so every field stays null until it is set. It extends CommonRequest and so also
 * carries that class's DeviceInfo. Many fields here (package, device ID, language, region, system
 * version and so on) repeat ones that DeviceInfo fills from the device, but nothing in this class
 * copies values across, so a caller must set both wherever both are needed.
 */
package com.huawei.fastapp.accountsdk.auth.request.body;

/**
 * Unlike SessionInfoReq, this class has no constructor that builds a DeviceInfo, so getDeviceInfo
 * returns null unless setDeviceInfo is called.
 */
public class CheckRequest extends CommonRequest{
    /**
     * 请求包
     */
    private String appPackage;

    /**
     * 设备ID
     */
    private String deviceId;

    /**
     * 设备ID类型
     */
    private String deviceIdType;

    /**
     * 设备类型
     */
    private String deviceType;

    /**
     * 语言码
     */
    private String language;

    /**
     * 设备型号
     */
    private String phoneType;

    /**
     * ProfileID
     */
    private String profileId;

    /**
     * push凭据
     */
    private String pushToken;

    /**
     * 国家码
     */
    private String region;

    /**
     * 系统版本
     */
    private String sysVer;

    private String test;

    /**
     * 快应用版本号
     */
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

    public String getDeviceType() {
        return deviceType;
    }

    public String getLanguage() {
        return language;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public String getProfileId() {
        return profileId;
    }

    public String getPushToken() {
        return pushToken;
    }

    public String getRegion() {
        return region;
    }

    public String getSysVer() {
        return sysVer;
    }

    public String getTest() {
        return test;
    }

    public String getVersion() {
        return version;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceIdType(String deviceIdType) {
        this.deviceIdType = deviceIdType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setSysVer(String sysVer) {
        this.sysVer = sysVer;
    }

    public void setTest(String test) {
        this.test = test;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
