package com.huawei.fastapp;

import okhttp3.OkHttpClient;

/**
 * The app's one OkHttpClient; callers derive their own settings from it with newBuilder(), sharing its pools.
 */
public final class HttpClientManager {
    private static final HttpClientManager INSTANCE = new HttpClientManager();

    private final OkHttpClient client = new OkHttpClient();

    private HttpClientManager() {
    }

    public static HttpClientManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
