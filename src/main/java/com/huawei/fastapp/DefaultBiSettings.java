package com.huawei.fastapp;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.ipcapi.hooks.IBiReport;

/**
 * Carrier, OAID, model and phone type are reported as null. Device data comes only from Build and
 * DfxHelper.
 */
public class DefaultBiSettings implements IBiReport.IBiSettings {
    public static final String TAG = "DefaultBiSettings";
    /**
     * The same brand id is reported on every device.
     */
    public static final String APP_BRAND_ID = "1";

    @Override
    public String getAppBrandId() {
        return APP_BRAND_ID;
    }

    @Override
    public String getMcc() {
        return null;
    }

    @Override
    public String getMnc() {
        return null;
    }

    @Override
    public String getOAID() {
        return null;
    }

    /**
     * 设备类型ID
     */
    @Override
    public String getAutoModel() {
        return null;
    }

    /**
     * 手机设备Brand ID
     */
    @Override
    public String getHansetBrandId() {
        return Build.BRAND;
    }

    /**
     * 手机设备商
     */
    @Override
    public String getHandsetManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 手机设备ID
     */
    @Override
    public String getDeviceId(Context context) {
        return FeatureSwitch.getUniqueId3(context);
    }

    /**
     * 手机类型ID
     */
    @Override
    public String getPhoneType() {
        return null;
    }

    /**
     * IMEI Id
     *
     * @return IMEI Id, or null if the unique id is of another type
     */
    @Override
    public String getImei(Application application) {
        // The unique id is loaded again on each call and dereferenced without a null check, so
        // loadUniqueId must not return null.
        HwDeviceIdEx.UniqueId uniqueId = FeatureSwitch.loadUniqueId(application);
        // only id types 0 and 11 are reported as IMEI
        if (uniqueId.type == 0 || uniqueId.type == 11) {
            return uniqueId.id;
        } else {
            return null;
        }
    }

    /**
     * UDID
     *
     * @return the UDID, or null if the unique id is of another type
     */
    @Override
    public String getUdid(Application application) {
        HwDeviceIdEx.UniqueId uniqueId = FeatureSwitch.loadUniqueId(application);
        // Logs realType, while the decision below uses type.
        FastLogUtils.iF(TAG, "UniqueId Type: " + uniqueId.realType);
        // The types accepted here and in getImei do not overlap, so a loaded id is reported as at
        // most one of IMEI or UDID.
        if (uniqueId.type == 9) {
            return uniqueId.id;
        } else {
            return null;
        }
    }
}
