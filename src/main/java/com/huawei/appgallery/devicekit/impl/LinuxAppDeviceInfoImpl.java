/*
 * Answers Linux-app (HSL) capability questions by delegating each one to the HslPackageManager
 * instance obtained for the given context. All three methods share one pattern: a null context
 * returns false without calling HslPackageManager. Any Exception or other Throwable raised by the
 * call is logged and turned into false, so callers always receive a plain boolean.
 */
package com.huawei.appgallery.devicekit.impl;

import android.content.Context;

import com.huawei.appgallery.devicekit.DeviceKitLog;
import com.huawei.appgallery.devicekit.api.ILinuxAppDeviceInfo;
import com.huawei.fastapp.HslPackageManager;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;

/**
 * Linux应用相关设备信息
 *
 */
@ApiDefine(uri = ILinuxAppDeviceInfo.class)
@Singleton
public class LinuxAppDeviceInfoImpl implements ILinuxAppDeviceInfo
{
    private static final String TAG = "LinuxAppDeviceInfoImpl";

    @Override
    public boolean hasBasicChassis(Context context)
    {
        if (context == null)
        {
            DeviceKitLog.LOG.w(TAG, "hasBasicChassis context is null");
            return false;
        }
        try
        {
            // The result is logged before it is returned, which the other two checks do not do.
            boolean hasBasicChassis = HslPackageManager.getInstance(context).hasBasicChassis();
            DeviceKitLog.LOG.i(TAG, "hasBasicChassis is " + hasBasicChassis);
            return hasBasicChassis;
        }
        catch (Exception e)
        {
            DeviceKitLog.LOG.e(TAG, "hasBasicChassis error " + e.getMessage());
        }
        catch (Throwable e)
        {
            // This clause handles Errors and other non-Exception throwables, which the Exception
            // clause above does not catch, and logs them with a different message.
            DeviceKitLog.LOG.e(TAG, "hasBasicChassis failed " + e.getMessage());
        }
        return false;
    }

    @Override
    public boolean isSupportHsl(Context context)
    {
        if (context == null)
        {
            DeviceKitLog.LOG.w(TAG, "isSupportHsl context is null");
            return false;
        }
        try
        {
            return HslPackageManager.getInstance(context).isSupportHsl();
        }
        catch (Exception e)
        {
            DeviceKitLog.LOG.e(TAG, "isSupportHsl error " + e.getMessage());
        }
        catch (Throwable e)
        {
            DeviceKitLog.LOG.e(TAG, "isSupportHsl failed " + e.getMessage());
        }
        return false;
    }

    @Override
    public boolean isSupportHslUpgrade(Context context)
    {
        if (context == null)
        {
            DeviceKitLog.LOG.w(TAG, "isSupportHslUpgrade context is null");
            return false;
        }
        try
        {
            // An HSL upgrade check maps to HslPackageManager.isSupportUpdate, with the same null
            // and failure handling as the other two methods.
            return HslPackageManager.getInstance(context).isSupportUpdate();
        }
        catch (Exception e)
        {
            DeviceKitLog.LOG.e(TAG, "isSupportHslUpgrade error " + e.getMessage());
        }
        catch (Throwable e)
        {
            DeviceKitLog.LOG.e(TAG, "isSupportHslUpgrade failed " + e.getMessage());
        }
        return false;
    }
}
