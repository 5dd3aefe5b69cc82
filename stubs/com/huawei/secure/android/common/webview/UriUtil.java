// Stand-in for the secure SDK's URL whitelist check: a URL passes when its scheme and host equal a whitelist entry's
// and its path lies under that entry's path.
package com.huawei.secure.android.common.webview;

import android.net.Uri;
import android.text.TextUtils;

public final class UriUtil {
    private UriUtil() {
    }

    public static String getHostByURI(String url) {
        return TextUtils.isEmpty(url) ? "" : Uri.parse(url).getHost();
    }

    public static boolean isUrlHostAndPathInWhitelist(String url, String[] whitelist) {
        if (TextUtils.isEmpty(url) || whitelist == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (uri.getHost() == null || uri.getScheme() == null) {
            return false;
        }
        String path = uri.getPath() == null ? "" : uri.getPath();
        for (String entry : whitelist) {
            if (TextUtils.isEmpty(entry)) {
                continue;
            }
            Uri allowed = Uri.parse(entry);
            String allowedPath = allowed.getPath() == null ? "" : allowed.getPath();
            if (uri.getScheme().equalsIgnoreCase(allowed.getScheme()) && uri.getHost().equalsIgnoreCase(allowed.getHost())
                && (allowedPath.isEmpty() || allowedPath.equals("/") || path.equals(allowedPath)
                    || path.startsWith(allowedPath.endsWith("/") ? allowedPath : allowedPath + "/"))) {
                return true;
            }
        }
        return false;
    }
}
