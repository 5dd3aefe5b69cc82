/*
 * Decides whether a URI should open a third-party app: any scheme other than hwfastapp, hap, http
 * or https counts, compared case-insensitively.
 */
package com.huawei.quickgame.quickmodule.api.module.router;

import android.net.Uri;

/**
 * 跳转第三方APP工具类
 *
 */
public class ThirdAppJumpUtils {

    private static final String TAG = "ThirdAppJumpUtils";

    private static final String SCHEMA_HTTP = "http";

    private static final String SCHEMA_HTTPS = "https";

    private static final String SCHEMA_HWFASTAPP = "hwfastapp";

    private static final String SCHEMA_HAP = "hap";

    public static boolean isThirdAppOpen(Uri mUri) {

        if (mUri == null) {
            return false;
        }
        String mScheme = mUri.getScheme();
        if (mScheme == null) {
            return false;
        }
        if (mScheme.equalsIgnoreCase(SCHEMA_HWFASTAPP)
                || mScheme.equalsIgnoreCase(SCHEMA_HAP)
                || mScheme.equalsIgnoreCase(SCHEMA_HTTP)
                || mScheme.equalsIgnoreCase(SCHEMA_HTTPS)){
            return false;
        } else {
            return true;
        }
    }
}
