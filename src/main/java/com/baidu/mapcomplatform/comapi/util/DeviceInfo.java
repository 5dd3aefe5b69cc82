package com.baidu.mapcomplatform.comapi.util;

import android.content.Context;
import android.provider.Settings;

import com.baidu.mapcom.BMapManager;
import com.baidu.mapcom.util.common.SignUtil;

/**
 * Device facts the search requests carry.
 */
public class DeviceInfo {
    private static String sCuid;

    /** A stable client id: the MD5 of the Android id, or empty before the component is started. */
    public static synchronized String getCuid() {
        if (sCuid == null) {
            Context context = BMapManager.getContext();
            if (context == null) {
                return "";
            }
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            sCuid = SignUtil.md5(String.valueOf(androidId)).toUpperCase();
        }
        return sCuid;
    }
}
