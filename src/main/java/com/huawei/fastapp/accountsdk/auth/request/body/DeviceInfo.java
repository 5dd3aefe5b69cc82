/*
 * Takes one snapshot of device and locale details from the given Context, the default Locale and
 * android.os.Build. The constructor calls initCommonParams, which fills every field through its
 * setter. The values are not refreshed later, so a locale change after construction is not seen
 * unless initCommonParams runs again. SessionInfoReq creates a new instance for each request
 * through this constructor.
 */
package com.huawei.fastapp.accountsdk.auth.request.body;

import android.content.Context;
import android.os.Build;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.DeviceTypeManager;
import com.huawei.fastapp.accountsdk.auth.request.RequestUtil;

import java.util.Locale;

public class DeviceInfo {
    /**
     * 请求包名
     */
    String appPackage;

    /**
     * 设备ID
     */
    String deviceId;

    /**
     * 设备ID类型
     */
    String deviceIdType;

    /**
     * 设备类型
     */
    String deviceType;

    /**
     * 语言码
     */
    String language;

    /**
     * 设备型号
     */
    String phoneType;

    /**
     * 国家码
     */
    String region;

    /**
     * 系统版本
     */
    String sysVer;

    /**
     * 快应用版本号
     */
    String version;

    /**
     * The context must be non-null, since initCommonParams reads its package name and passes it to
     * RequestUtil.getAndroidId.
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

    /**
     * Returns 4 only when ApplicationWrapper has an instance and DeviceTypeManager reports the
     * target device type, and 0 otherwise; initCommonParams stores the result as a string, so
     * deviceType holds "4" or "0".
     */
    public int getDeviceTypeReal() {
        if (ApplicationWrapper.getInstance() != null && DeviceTypeManager.getInstance().isTargetDeviceType()) {
            return 4;
        }
        return 0;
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
     * Being final, it cannot be overridden, so a subclass cannot run its own code from the
     * constructor before its own fields are initialized.
     */
    public final void initCommonParams(Context context) {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // For a default locale of English in the United States this gives "en-US"; with no country
        // set, getCountry returns "" and the code ends in a bare hyphen, such as "en-".
        String languageCode = language + "-" + country;

        // version，快应用版本号
        setVersion("16.3.1.300");

        // deviceId，取AndroidID的值
        setDeviceId(RequestUtil.getAndroidId(context));

        // deviceIdType, 设备ID类型，默认：UDID；
        setDeviceIdType("UDID");

        // language，语言码，固定形式，如：zh-CN, en-US
        setLanguage(languageCode);

        // region，国家码
        setRegion(country);

        // appPackage，当前app包名
        setAppPackage(context.getPackageName());

        // deviceType，设备类型
        setDeviceType(String.valueOf(getDeviceTypeReal()));
        // phoneType，手机型号
        setPhoneType(Build.MODEL);

        // sysVersion，手机系统版本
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
