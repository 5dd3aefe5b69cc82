// Stand-in for the HMS SDK's utilities (outside code): the app id that the app declares in its manifest meta-data.
package com.huawei.hms.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class Util {
    private static final String META_APP_ID = "com.huawei.hms.client.appid";

    private Util() {
    }

    /** The meta-data value of the HMS app id; "" when the app declares none. */
    public static String getMetaDataAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(META_APP_ID);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
