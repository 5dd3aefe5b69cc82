package com.huawei.fastapp;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Decides whether a web view may load a URL: only https addresses with a host pass.
 */
public final class UrlSafetyChecker {
    private UrlSafetyChecker() {
    }

    public static boolean isSafeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        return "https".equalsIgnoreCase(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost());
    }
}
