// Stand-in for the ad SDK's entry point: init keeps the media's settings on this device (nothing is fetched) and
// reports success; the ads themselves are never served here (see agdpro.api.AdsContext).
package com.huawei.appgallery.agd.core.api;

import android.content.Context;

public final class AgdAdApi {
    private static volatile AgdAdConfig config;

    private static volatile RequestConfig requestConfig = new RequestConfig.Builder().build();

    private AgdAdApi() {
    }

    public static void init(Context context, AgdAdConfig adConfig, InitCallback callback) {
        if (context == null || adConfig == null) {
            if (callback != null) {
                callback.onInitFail(-1, "context or config is null");
            }
            return;
        }
        config = adConfig;
        if (callback != null) {
            callback.onInitSuccess();
        }
    }

    /**
     * The media's settings given to init; null before init.
     */
    public static AgdAdConfig getConfig() {
        return config;
    }

    public static boolean isInitSuccess() {
        return config != null;
    }

    /**
     * The request settings applied to every later ad request (none set: every tag unset).
     */
    public static RequestConfig getRequestConfig() {
        return requestConfig;
    }

    public static void setRequestConfig(RequestConfig config) {
        if (config != null) {
            requestConfig = config;
        }
    }
}
