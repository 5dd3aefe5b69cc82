/*
 * Returns the cookie strings for a URL through a compat wrapper taken from FeatureConfig2, after
 * checking that FeatureFlags4.COOKIE_INFO is supported.
 */
package com.huawei.fastapp;

import android.webkit.CookieManager;

import androidx.annotation.NonNull;

import java.util.List;

public class CookieUtils {

    public static CookieManagerCompat getCookieHelper(CookieManager manager) {
        return FeatureConfig2.getInstance().getCookieManagerCompat(manager);
    }


    /**
     * Throws if the cookie info feature is not supported.
     */
    @NonNull
    public static List<String> getCookies(@NonNull CookieManager manager, @NonNull String url) {
        // The check runs before the wrapper is fetched, so getCookieHelper is not reached when the
        // feature is unsupported.
        if (!FeatureFlags4.COOKIE_INFO.isSupported()) {
            throw FeatureFlags4.getUnsupportedOperationException();
        }
        CookieManagerCompat compat = getCookieHelper(manager);
        return compat.getCookies(url);
    }

}
