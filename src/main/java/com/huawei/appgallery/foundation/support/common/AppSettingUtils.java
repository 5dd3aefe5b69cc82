package com.huawei.appgallery.foundation.support.common;

import com.huawei.fastapp.AppSettingUtil;

/**
 * Static pass-throughs to AppSettingUtil; both overloads forward their arguments unchanged.
 */
public final class AppSettingUtils {
    public static int wlanWifiChoose(int wlanWifiId, int wifiId) {
        return AppSettingUtil.selectByRom(wlanWifiId, wifiId);
    }

    public static String wlanWifiChoose(String wlanWifiString) {
        return AppSettingUtil.replaceWifiLabel(wlanWifiString);
    }
}
