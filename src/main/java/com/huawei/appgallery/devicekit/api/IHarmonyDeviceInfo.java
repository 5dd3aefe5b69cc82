package com.huawei.appgallery.devicekit.api;

/**
 * getApiVersion returns an int, while the release type and device type come back as strings.
 */
public interface IHarmonyDeviceInfo {

    /**
     * 判断设备是否支持鸿蒙
     * @return true表示支持，false表示不支持
     */
    boolean isHarmonyRom();

    /**
     * 获取设备鸿蒙版本
     * @return 设备的鸿蒙版本
     */
    int getApiVersion();

    /**
     * 获取鸿蒙版本
     * @return 鸿蒙版本
     */
    String getDeviceReleaseType();

    /**
     * 获取鸿蒙设备类型
     *
     * @return 鸿蒙设备类型
     */
    String getDeviceType();
}
