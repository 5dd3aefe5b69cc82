package com.huawei.appgallery.devicekit.api;

import android.content.Context;

/**
 * Linux app checks, each taking a Context. Support, upgrade support and the basic chassis are
 * reported separately.
 */
public interface ILinuxAppDeviceInfo {

    /**
     * 判断设备是否支持 Linux App
     *
     * @param context 上下文
     * @return true表示支持，false表示不支持
     */
    boolean isSupportHsl(Context context);

    /**
     * 判断设备是否支持linuxApp升级
     *
     * @param context 上下文
     * @return true表示支持，false表示不支持
     */
    boolean isSupportHslUpgrade(Context context);

    /**
     * 判断设备是否具备基础底座
     *
     * @param context 上下文
     * @return true表示具备，false表示不具备
     */
    boolean hasBasicChassis(Context context);
}
