/*
 * Answers two device questions from system properties and caches the results in static fields
 * behind synchronized methods. DH support reads the same anco property as AncoDeviceInfo, and the
 * privacy protocol check compares an integer property with 2.
 */
package com.huawei.appgallery.devicekit.impl;

import com.huawei.appgallery.datastorage.systemproperties.SystemPropertiesEx;
import com.huawei.appgallery.devicekit.DeviceKitLog;
import com.huawei.appgallery.devicekit.api.IDHDeviceInfo;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;

@ApiDefine(uri = IDHDeviceInfo.class)
@Singleton
public class DHDeviceInfo implements IDHDeviceInfo {

    private static final String TAG = "DHDeviceInfo";

    private static final String ANCO_ENABLED = "hw_sc.anco.enable";
    private static final String SYS_PRIVACY_PROTOCOL_ENABLE = "sys.privacyprotocol.enable";

    private static final int PRIVACY_PROTOCOL_ENABLE = 2;

    /**
     * Stays null until the first read; after that it is fixed for the process, whatever the
     * property later becomes.
     */
    private static volatile Boolean isSupportDH;
    private static volatile Boolean protocolEnable;

    @Override
    public synchronized boolean isDHSupport() {
        if (isSupportDH != null) {
            return isSupportDH;
        }
        isSupportDH = SystemPropertiesEx.getBoolean(ANCO_ENABLED, false);
        DeviceKitLog.LOG.i(TAG, "isSupportDH: " + isSupportDH);
        return isSupportDH;
    }

    @Override
    public synchronized boolean protocolEnableForDHoobe() {
        if (protocolEnable != null) {
            return protocolEnable;
        }
        // The default equals the enabled value, so a device without the property counts as
        // enabled; any other stored value, for example 0, gives false.
        boolean privacyProtocolEnable =
            SystemPropertiesEx.getInt(SYS_PRIVACY_PROTOCOL_ENABLE, PRIVACY_PROTOCOL_ENABLE)
                == PRIVACY_PROTOCOL_ENABLE;
        // Only true is cached, so a false result re-reads the property on every call and can turn
        // true later.
        if (privacyProtocolEnable) {
            protocolEnable = privacyProtocolEnable;
        }
        DeviceKitLog.LOG.i(TAG, "privacyProtocolEnable:" + privacyProtocolEnable);
        return privacyProtocolEnable;
    }
}
