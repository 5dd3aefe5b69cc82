/*
 * Decides whether a WebView request is a redirect. When REDIRECT_FEATURE.checkSdk() holds, it asks
 * WebRequestApiHelper. Otherwise, if the feature is listed, it asks the adapter that
 * FeatureConfig2 creates for the request. If neither holds, it throws the exception from
 * createUnsupportedException.
 */
package com.huawei.fastapp;

import android.webkit.WebResourceRequest;

import androidx.annotation.NonNull;

public class WebRequestInterceptor {

    public static WebResourceRequestAdapter resolveRequestHandler(WebResourceRequest webResourceRequest) {
        return FeatureConfig2.getInstance().createRequestAdapter(webResourceRequest);
    }

    public static boolean shouldInterceptRequest(@NonNull WebResourceRequest webResourceRequest) {
        if (FeatureFlags4.REDIRECT_FEATURE.checkSdk()) {
            return WebRequestApiHelper.isRedirect(webResourceRequest);
        }
        if (!FeatureFlags4.REDIRECT_FEATURE.isListed()) {
            throw FeatureFlags4.createUnsupportedException();
        }
        return resolveRequestHandler(webResourceRequest).isRedirect();
    }
}
