package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.core.FastSDKInstance;

import okhttp3.OkHttpClient;

/**
 * Gives the OkHttp clients of the network modules (fetch, request, upload, websocket) the host's TLS settings,
 * with the running app's context when there is one.
 */
public class HttpClientConfigurator {
    private static final HttpClientConfigurator INSTANCE = new HttpClientConfigurator();

    public static HttpClientConfigurator getInstance() {
        return INSTANCE;
    }

    public OkHttpClient.Builder configure(OkHttpClient.Builder builder, FastSDKInstance instance) {
        Context context = instance != null ? instance.getContext() : null;
        if (context != null) {
            SslSettings.applySsl(builder, context);
        } else {
            SslSettings.applyDefaultSsl(builder);
        }
        return builder;
    }
}
