/*
 * Collects HarmonyOS device facts once, in the constructor, from DeviceInfoUtil and caches them in
 * fields that the IHarmonyDeviceInfo getters return unchanged. Because the class is registered as
 * a singleton API implementation, the values reflect the device state at construction. A failure
 * while reading leaves the remaining fields at their defaults: empty strings, API version 0 and
 * not Harmony.
 */
package com.huawei.appgallery.devicekit.impl;

import androidx.annotation.Nullable;

import com.huawei.appgallery.base.simopt.PropertyUtil;
import com.huawei.appgallery.devicekit.DeviceKitLog;
import com.huawei.appgallery.devicekit.api.IHarmonyDeviceInfo;
import com.huawei.fastapp.DeviceInfo;
import com.huawei.fastapp.DeviceInfoUtil;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;

/**
 * harmony设备信息
 *
 */
@ApiDefine(uri = IHarmonyDeviceInfo.class)
@Singleton
public class HarmonyDeviceInfo implements IHarmonyDeviceInfo
{
    private static final String TAG = "HarmonyDeviceInfo";

    private String deviceType = "";

    private int apiVersion = 0;

    private String deviceReleaseType = "";

    private boolean isHarmonyRom = false; // 是否为 Harmony 系统

    /**
     * Fields are filled in order, so if a later call throws, values already read, such as
     * deviceType, remain set while the rest keep their defaults.
     */
    public HarmonyDeviceInfo()
    {
        try
        {
            DeviceInfo deviceInfo = getDeviceInfo();
            if (deviceInfo != null)
            {
                deviceType = deviceInfo.getDeviceType();
                apiVersion = deviceInfo.getApiVersion();
                //deviceInfo.getApiVersion()大于0才视为Harmony机器
                if (apiVersion > 0)
                {
                    deviceReleaseType = DeviceInfoUtil.getReleaseType();
                    isHarmonyRom = true;
                }

                //鸿蒙开关开启时按照非鸿蒙设备处理
                if (isHarmonyRom && PropertyUtil.harmonyIsOpen())
                {
                    // Only apiVersion is reset here. isHarmonyRom stays true, so callers can see a
                    // Harmony ROM that reports API version 0.
                    apiVersion = 0;
                }
                DeviceKitLog.LOG.i(TAG, isHarmonyRom + ",apiVersion=" + apiVersion + ",deviceReleaseType=" + deviceReleaseType);

            }
            else
            {
                DeviceKitLog.LOG.e(TAG, "getHarmonyDeviceInfo fail deviceInfo1 = null");
            }
        }
        catch (Throwable e)
        {
            DeviceKitLog.LOG.e(TAG, "getHarmonyDeviceInfo fail");
        }
    }

    /**
     * Returns null when DeviceInfoUtil throws an Exception; Errors propagate to the constructor's
     * Throwable catch.
     */
    @Nullable
    private DeviceInfo getDeviceInfo()
    {
        DeviceInfo deviceInfo = null;
        try
        {
            deviceInfo = DeviceInfoUtil.getDeviceInfo();
        }
        catch (Exception e)
        {
            DeviceKitLog.LOG.e(TAG, "get DeviceInfo fail");
        }
        return deviceInfo;
    }

    @Override
    public int getApiVersion()
    {
        return apiVersion;
    }

    @Override
    public String getDeviceReleaseType()
    {
        return deviceReleaseType;
    }

    @Override
    public String getDeviceType()
    {
        return deviceType;
    }

    @Override
    public boolean isHarmonyRom()
    {
        return isHarmonyRom;
    }
}
