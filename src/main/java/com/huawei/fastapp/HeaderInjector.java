/*
 * Adds an app id header, a fresh User-Agent header and a client SDK version parameter to outgoing
 * requests.
 */
package com.huawei.fastapp;

public class HeaderInjector extends BaseHeaderInjector {
    @Override
    public void injectHeaders(HttpRequest.Builder builder) {
        addHeader(builder, "appid", AppIdManager.getInstance().getAppId());

        // Cleared first so that only the injected User-Agent remains.
        builder.removeHeader("User-Agent");
        addHeader(builder, "User-Agent", BaseHeaderInjector.getUserAgent());
    }

    @Override
    public void injectParams(HttpRequest.Builder builder) {
        builder.addParam("clientLiteSDKVersion", String.valueOf(21600302));
    }
}
