package com.huawei.fastapp;

import android.os.Build;

import com.huawei.appgallery.aguikit.emui.SystemPropertiesAccess;

/**
 * The device's OS description: its device type and OS API version (0 off a Harmony ROM), read from the ROM's
 * build properties; INSTANCE serves the OS version for reports.
 */
public final class DeviceInfo {
    public static final DeviceInfo INSTANCE = new DeviceInfo();

    private static final String DEFAULT_DEVICE_TYPE = "default";

    private DeviceInfo() {
    }

    public String getDeviceType() {
        return SystemPropertiesAccess.get("ro.build.characteristics", DEFAULT_DEVICE_TYPE);
    }

    public int getApiVersion() {
        return SystemPropertiesAccess.getInt("ro.build.os.apiversion", 0);
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
