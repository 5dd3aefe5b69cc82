/*
 * Wraps a WebView cookie-manager boundary interface and returns the list of cookie strings it
 * reports for a URL, passing each call straight through.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import java.util.List;

import org.chromium.support_lib_boundary.WebViewCookieManagerBoundaryInterface;

public class CookieManagerCompat {
    public final WebViewCookieManagerBoundaryInterface boundaryInterface;

    public CookieManagerCompat(@NonNull WebViewCookieManagerBoundaryInterface boundaryInterface) {
        this.boundaryInterface = boundaryInterface;
    }

    @NonNull
    public List<String> getCookies(@NonNull String url) {
        return boundaryInterface.getCookieInfo(url);
    }
}
