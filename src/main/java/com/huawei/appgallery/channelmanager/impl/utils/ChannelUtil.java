/*
 * String helpers for distribution channels. They build and read &-joined key=value parameter
 * strings, and they classify channel or call-type names by case-insensitive comparison with fixed
 * constants.
 */
package com.huawei.appgallery.channelmanager.impl.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.huawei.fastapp.StringUtils5;
import com.huawei.secure.android.common.util.SafeString;

public class ChannelUtil {

    /**
     * Appends key=value after an '&', or returns key=value alone when originalUrl is empty or
     * null; e.g. ("a=1", "b", 2) gives "a=1&b=2". Nothing is encoded, and a null value is written
     * as "null".
     */
    public static String addParameter(String originalUrl, String paramKey, Object paramValue) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(originalUrl)) {
            builder.append(originalUrl);
            builder.append("&");
        }
        builder.append(paramKey);
        builder.append("=");
        builder.append(paramValue);
        return builder.toString();
    }

    /**
     * Returns the text between the first "key=" and the next '&' or the end; e.g. ("a=1&b=2", "b")
     * finds "b=" at 4 and yields "2". Returns null when param is empty or the key is absent.
     */
    public static String getParameter(String param, String key, boolean canDecode) {
        if (TextUtils.isEmpty(param)) {
            return null;
        }
        String keyStr = key + "=";
        int start = param.indexOf(keyStr);
        if (start < 0) {
            return null;
        }
        String value = SafeString.substring(param, start + keyStr.length());
        int end = value.indexOf("&");
        String value2 = SafeString.substring(value, 0, end < 0 ? value.length() : end);
        if (canDecode) {
            return StringUtils5.decodeUtf8(value2);
        }
        return value2;
    }

    public static boolean isAgdProSdkDist(String distChannel) {
        return "AGDPROSDK".equalsIgnoreCase(distChannel);
    }

    /**
     * Covers both SDK names, so this is also true for every channel isAgdProSdkDist accepts.
     */
    public static boolean isAgdSdkDist(String distChannel) {
        if ("AGDSDK".equalsIgnoreCase(distChannel) || "AGDPROSDK".equalsIgnoreCase(distChannel)) {
            return true;
        }
        return false;
    }

    /**
     * Whether the current launch came from the AGD SDKs (call type AGDSDK or AGDPROSDK): such a distribution keeps
     * its channel while its activities stop. The install type and the activity don't change the answer.
     */
    public static boolean isAgdDist(String callType, String installType, Activity activity) {
        return isAgdSdkDist(callType);
    }

    public static boolean isDeepLinkUnifyDist(String distChannel) {
        if ("AGDAPI".equalsIgnoreCase(distChannel) || "AGDLINK".equalsIgnoreCase(distChannel) || "AGCSSDK".equalsIgnoreCase(distChannel)) {
            return true;
        }
        return false;
    }
}
