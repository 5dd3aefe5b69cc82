/*
 * Reports whether the device has the anco feature enabled by reading the system property on the
 * first call, defaulting to false, then answering from a static map, so every instance shares that
 * first result for the rest of the process.
 */
package com.huawei.appgallery.devicekit.impl;

import com.huawei.appgallery.datastorage.systemproperties.SystemPropertiesEx;
import com.huawei.appgallery.devicekit.DeviceKitLog;
import com.huawei.appgallery.devicekit.api.IAncoDeviceInfo;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;

import java.util.HashMap;
import java.util.Map;

@ApiDefine(uri = IAncoDeviceInfo.class)
@Singleton
public class AncoDeviceInfo implements IAncoDeviceInfo {

    private static final String TAG = "AncoDeviceInfo";

    private static final String ANCO_ENABLE = "hw_sc.anco.enable";

    /**
     * Holds at most one entry, keyed by the property name; the key's presence means the property
     * has already been read and logged.
     */
    private static final Map<String, Boolean> ANCO_SUPPORT_MAP = new HashMap<>();

    @Override
    public boolean isAncoSupport() {

        if (ANCO_SUPPORT_MAP.containsKey(ANCO_ENABLE)) {
            return Boolean.TRUE.equals(ANCO_SUPPORT_MAP.get(ANCO_ENABLE));
        } else {
            boolean anco = SystemPropertiesEx.getBoolean(ANCO_ENABLE, false);
            DeviceKitLog.LOG.i(TAG, "isAncoSupport: " + anco);
            ANCO_SUPPORT_MAP.put(ANCO_ENABLE, anco);
            return anco;
        }
    }
}
