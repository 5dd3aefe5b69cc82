/*
 * Supplies the fallback BI settings. Brand and manufacturer come from android.os.Build, and the
 * app brand id is a fixed constant. The IMEI and UDID values are picked from DeviceInfoUtil3's
 * unique id according to its type. Fields that have no source return null.
 */
package com.huawei.fastapp.app.bi;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.fastapp.DeviceInfoUtil3;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * 默认的BI上报设置。
 */
public class DefaultBiSettings implements BiConfigProvider.BiSettings {
    public static final String TAG = "DefaultBiSettings";

    /**
     * Fixed app brand id reported by getAppBrandId.
     */
    public static final String APP_BRAND_ID = "1";

    @Override
    public String getMcc() {
        return null;
    }

    @Override
    public String getMnc() {
        return null;
    }

    @Override
    public String getHandsetManufacturer() {
        return Build.MANUFACTURER;
    }

    @Override
    public String getHansetBrandId() {
        return Build.BRAND;
    }

    @Override
    public String getAppBrandId() {
        return APP_BRAND_ID;
    }

    @Override
    public String getAutoModel() {
        return null;
    }

    @Override
    public String getPhoneType() {
        return null;
    }

    @Override
    public String getDeviceId(Context context) {
        // Delegates entirely to DeviceInfoUtil3; OpenRpkReport uses this value for deviceId.
        return DeviceInfoUtil3.getDeviceIdString(context);
    }

    @Override
    public String getImei(Application application) {
        // A null application yields null without querying the device id.
        if (application == null) {
            return null;
        }

        final HwDeviceIdEx.UniqueId id = DeviceInfoUtil3.getUniqueId2(application);
        // Only ids of type 0 or 11 count as IMEI, and only type 9 counts as UDID in getUdid. An id
        // of any other type is returned by neither method.
        if (id != null && (id.type == 0 || id.type == 11)) {
            return id.id;
        }
        return null;
    }

    @Override
    public String getUdid(Application application) {
        if (application == null) {
            return null;
        }

        final HwDeviceIdEx.UniqueId id = DeviceInfoUtil3.getUniqueId2(application);
        if (id != null) {
            // realType is logged on every call before the type check, even when null is returned.
            FastLogUtils.iF(TAG, "UniqueId Type: " + id.realType);
            if (id.type == 9) {
                return id.id;
            }
        }
        return null;
    }
}
