/*
 * Returns the engine platform version and the SDK version name. Each is cached in a static field
 * after a successful lookup, and a fixed default is returned when the lookup yields nothing.
 */
package com.huawei.quickcard.cardmanager.util;

import android.text.TextUtils;

import com.huawei.quickcard.base.log.CardLogUtils;
import com.huawei.quickcard.base.utils.QuickCardPlatformUtils;

public class VersionUtils {

    public static final String TAG = "VersionUtils";

    public static final int DEFAULT_PLATFORM_VERSION = 1000;

    public static int platformVersion;

    public static String sdkVersionName;

    /**
     * VERSION CODE
     */
    public static int getPlatformVersion() {
        // Zero means not yet fetched or last lookup failed, so a failed lookup is retried on every
        // call; a negative result is returned as is and also retried.
        if (platformVersion > 0) {
            return platformVersion;
        }

        platformVersion = QuickCardPlatformUtils.getEngineVer();
        if (platformVersion == 0) {
            CardLogUtils.w(TAG, "get sdk platform version failed and default version: " + DEFAULT_PLATFORM_VERSION);
            return DEFAULT_PLATFORM_VERSION;
        }
        return platformVersion;
    }

    /**
     * VERSION NAME
     */
    public static String getSdkVersionName() {
        if (!TextUtils.isEmpty(sdkVersionName)) {
            return sdkVersionName;
        }

        sdkVersionName = QuickCardPlatformUtils.getLibraryVer();
        // The empty result stays in the field, so the next call queries again.
        if (TextUtils.isEmpty(sdkVersionName)) {
            CardLogUtils.w(TAG, "get sdk version name failed and default version: 12.7.1.300");
            return "12.7.1.300";
        }
        return sdkVersionName;
    }

}
