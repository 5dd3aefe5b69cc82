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

    /** The token the permission check was granted; null until it passes. */
    public static String authToken;

    /** Reads the device id once the component has a context. */
    public static void initialize() {
        getCuid();
    }

    /** Device facts as a query: model, os version and client id. */
    public static String getPhoneInfo() {
        return "mb=" + android.os.Build.MODEL + "&os=android" + android.os.Build.VERSION.RELEASE + "&cuid=" + getCuid();
    }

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
