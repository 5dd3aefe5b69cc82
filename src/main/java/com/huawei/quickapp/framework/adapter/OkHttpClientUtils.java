/*
 * Lazily builds one shared OkHttpClient. Its pool keeps up to 10 idle connections for 5 seconds,
 * and it offers HTTP/2 ahead of HTTP/1.1.
 */
package com.huawei.quickapp.framework.adapter;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

/**
 * <p>
 * 单例的OkHttpClient
 * </>
 *
 */
public class OkHttpClientUtils {

    public static final Object LOCK = new Object();

    public static OkHttpClient client;

    public static OkHttpClient getClient() {
        // The null check and the creation both run under LOCK, so concurrent first calls build
        // only one client.
        synchronized (LOCK) {
            if (client == null) {
                ConnectionPool connectionPool = new ConnectionPool(10, 5, TimeUnit.SECONDS);
                client = new OkHttpClient.Builder()
                        .connectionPool(connectionPool)
                        .protocols(Arrays.asList(Protocol.HTTP_2, Protocol.HTTP_1_1))
                        .build();
            }
            return client;
        }
    }
}
