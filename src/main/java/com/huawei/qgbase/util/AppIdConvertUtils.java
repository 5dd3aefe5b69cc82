/*
 * Converts app ids between a numeric form and a letter-prefixed form, using fixed offsets of
 * 1,000,000 and 2,000,000. toHiSpaceAppId and toLeagueAppId undo each other for ids below
 * 10,000,000. For example, "123" becomes "C2000123", and "C2000123" becomes "123" again.
 */
package com.huawei.qgbase.util;

import android.text.TextUtils;

import com.huawei.qgbase.log.QGLog;

public class AppIdConvertUtils {
    private static final String TAG = "AppIdConvertUtils";

    private AppIdConvertUtils() {
    }

    /**
     * 转换appid
     *
     * @param appid 拟转换的appid
     * @return 转换后的appid
     */
    private static long convertId(long appid) {
        // For example, 123 gives 2000123 and 1000123 gives 123. Exactly 1000000, and values of
        // 10000000 or more, pass through unchanged.
        if (appid < 1000000) {
            appid = 2000000 + appid;
        } else if (appid > 1000000 && appid < 10000000) {
            appid = appid - 1000000;
        }
        return appid;
    }

    /**
     * 宇宙id转换成联盟appid
     *
     * @param appId 宇宙AppId，以“H、S、C、E”开头
     * @return 转换后的联盟
     */
    public static String toLeagueAppId(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return "";
        }
        // Input that is already numeric needs no conversion and is returned as given.
        if (NumberUtils.isNumber(appId)) {
            return appId;
        }

        // Any exception thrown while stripping or parsing is caught below and yields "".
        try {
            if (appId.startsWith("H")) {
                //快应用转换
                return String.valueOf(NumberUtils.toLong(appId.substring(1)));
            }

            //上架转换
            appId = appId.replaceAll("^[SCE]*", "");
            // Strips any run of leading S, C or E characters, so "SC5" becomes "5". For example,
            // 123 maps to 1000123 and 2000123 maps to 123; values of 10000000 or more pass
            // through.
            long longAppId = NumberUtils.toLong(appId);
            if (longAppId < 2000000) {
                longAppId = 1000000 + longAppId;
            } else if (longAppId < 10000000) {
                longAppId = longAppId - 2000000;
            }
            return String.valueOf(longAppId);
        } catch (Exception e) {
            QGLog.e(TAG, "toLongLeagueAppId failed: " + appId + "ex:" + e);
            return "";
        }
    }

    /**
     * 转换为宇宙id
     *
     * @return 转换后的id
     */
    public static String toHiSpaceAppId(String appId) {
        // Empty input returns null here, whereas toLeagueAppId returns "".
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        if (appId.startsWith("C")) {
            return appId;
        }

        long longAppId = convertId(NumberUtils.toLong(appId));
        return "C" + longAppId;
    }

}
