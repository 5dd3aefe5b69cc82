/*
 * Device and locale data attached to each CommonRequest body. The constructor calls
 * initCommonParams, which reads the default Locale, the Context and Build, and writes all nine
 * fields through the public setters. Any field can be overwritten afterwards with those setters.
 * Values are read once, so a later locale change does not reach an existing instance until
 * initCommonParams runs again.
 */
package com.huawei.ascf.framework.capability.hmsservices.request.body;

import android.content.Context;
import android.os.Build;

import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.common.utils.DeviceInfoUtil;

import java.util.Locale;

/**
 * 联邦统一定义的设备信息
 *
 */
@KeepNotProguard
public class DeviceInfo {
    String appPackage;
    String deviceId;
    String deviceIdType;
    String deviceType;
    String language;
    String phoneType;
    String region;
    String sysVer;
    String version;

    /**
     * The Context must be non-null, because initCommonParams passes it to DeviceInfoUtil and calls
     * getPackageName on it.
     */
    public DeviceInfo(Context context) {
        initCommonParams(context);
    }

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

    public String getRegion() {
        return region;
    }

    public String getSysVer() {
        return sysVer;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Declared final so a subclass cannot replace it while the constructor runs.
     */
    public final void initCommonParams(Context context) {
        final Locale locale = Locale.getDefault();
        // Language and country are joined by a hyphen, so Locale zh_CN gives "zh-CN", and English
        // with no country gives "en-".
        final String language = locale.getLanguage() + "-" + locale.getCountry();
        setVersion("1.0.2.599");
        setDeviceId(DeviceInfoUtil.getAndroidId(context));
        setDeviceIdType("UDID");
        setLanguage(language);
        // Holds only the country code, "CN" in the example above, and an empty string when the
        // locale has no country.
        setRegion(locale.getCountry());
        setAppPackage(context.getPackageName());
        setDeviceType("0");
        setPhoneType(Build.MODEL);
        setSysVer(Build.VERSION.RELEASE);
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

    public void setRegion(String region) {
        this.region = region;
    }

    public void setSysVer(String sysVer) {
        this.sysVer = sysVer;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
