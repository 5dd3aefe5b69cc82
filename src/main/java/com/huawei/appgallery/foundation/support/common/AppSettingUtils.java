package com.huawei.appgallery.foundation.support.common;

import com.huawei.fastapp.WlanWifiUtils;

/**
 * Static pass-throughs to WlanWifiUtils; both overloads forward their arguments unchanged.
 */
public final class AppSettingUtils {
    public static int wlanWifiChoose(int wlanWifiId, int wifiId) {
        return WlanWifiUtils.choose(wlanWifiId, wifiId);
    }

    public static String wlanWifiChoose(String wlanWifiString) {
        return WlanWifiUtils.choose(wlanWifiString);
    }
}
