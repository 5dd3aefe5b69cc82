package com.huawei.fastapp.app.utils;

import android.content.Context;

import com.huawei.fastapp.ContextUtils;
import com.huawei.fastapp.DeviceInfoUtil2;
import com.huawei.fastapp.DeviceUtils3;

/**
 * The device facts that the store and search requests send (model, phone type, Android and EMUI versions,
 * locale) and the network check of the find pages, gathered from the device helpers that hold them.
 */
public final class DeviceModelUtil {
    private DeviceModelUtil() {
    }

    public static String getDeviceModel() {
        return ContextUtils.getDeviceModel();
    }

    public static String getPhoneType() {
        return ContextUtils.getPhoneType();
    }

    public static String getAndroidVersion() {
        return ContextUtils.getAndroidVersion();
    }

    public static String getEmuiVersion() {
        return DeviceUtils3.getEmuiVersion();
    }

    public static String getLocale(Context context) {
        return DeviceInfoUtil2.getLocale(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }
}
