/*
 * Wraps a WebView support-library cookie manager boundary object and hands each cookie lookup for
 * a URL straight to it, returning whatever list it gives back.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import java.util.List;

import org.chromium.support_lib_boundary.WebViewCookieManagerBoundaryInterface;

public class CookieManagerAdapter {

    public final WebViewCookieManagerBoundaryInterface cookieManager;

    public CookieManagerAdapter(@NonNull WebViewCookieManagerBoundaryInterface cookieManager) {
        this.cookieManager = cookieManager;
    }

    @NonNull
    public List<String> getCookieInfo(@NonNull String url) {
        return this.cookieManager.getCookieInfo(url);
    }
}
