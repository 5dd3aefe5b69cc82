package com.huawei.fastapp;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Builds OkHttp clients with the dispatcher and connection pool that a config describes. The
 * dispatcher of this OkHttp has a single per-host limit, the config's per-host (HTTP/1) one.
 */
public final class OkHttpClientProvider {
    private OkHttpClientProvider() {
    }

    public static OkHttpClient.Builder newBuilder(OkHttpClientConfig config) {
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequests(config.getMaxRequests());
        dispatcher.setMaxRequestsPerHost(config.getMaxRequestsPerHost());
        return new OkHttpClient.Builder()
                .dispatcher(dispatcher)
                .connectionPool(new ConnectionPool(config.getMaxIdleConnections(),
                        config.getKeepAliveDuration(), TimeUnit.MINUTES));
    }
}
