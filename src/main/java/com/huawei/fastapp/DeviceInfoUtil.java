package com.huawei.fastapp;

import com.huawei.appgallery.aguikit.emui.SystemPropertiesAccess;

/**
 * The OS device info and its release type, as the device kit reads them.
 */
public final class DeviceInfoUtil {
    private DeviceInfoUtil() {
    }

    public static DeviceInfo getDeviceInfo() {
        return DeviceInfo.INSTANCE;
    }

    public static String getReleaseType() {
        return SystemPropertiesAccess.get("ro.build.os.releasetype", "");
    }
}
