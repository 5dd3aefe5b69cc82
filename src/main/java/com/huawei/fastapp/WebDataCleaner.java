package com.huawei.fastapp;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

/**
 * Clears the web data this process holds in memory and in its WebView profile (cookies, web storage), before
 * WebSettingsActivity deletes the WebView directories of each engine on disk.
 */
public final class WebDataCleaner {
    private WebDataCleaner() {
    }

    public static void clear(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
        WebStorage.getInstance().deleteAllData();
    }
}
