// Stand-in for the HMS network framework's NetworkUtil: the URL host lookup the image loader calls.
package com.huawei.hms.framework.common;

import android.net.Uri;

public final class NetworkUtil {
    private NetworkUtil() {
    }

    /**
     * The host part of a URL, or an empty string when it has none or can't be parsed.
     */
    public static String getHost(String url) {
        if (url == null) {
            return "";
        }
        String host = Uri.parse(url).getHost();
        return host == null ? "" : host;
    }
}
