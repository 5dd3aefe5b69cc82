// Stand-in for the secure SDK's URL checks (outside code): the scheme tests WebViewActivity calls.
package com.huawei.secure.android.common.util;

import java.util.Locale;

public final class UrlUtil {
    private UrlUtil() {
    }

    public static boolean isHttpsUrl(String url) {
        return url != null && url.trim().toLowerCase(Locale.ROOT).startsWith("https://");
    }

    public static boolean isHttpUrl(String url) {
        return url != null && url.trim().toLowerCase(Locale.ROOT).startsWith("http://");
    }
}
