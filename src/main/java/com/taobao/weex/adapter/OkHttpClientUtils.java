/*
 * Builds one OkHttpClient lazily and hands the same instance to every later caller; the lock makes
 * the null check and the build atomic, so concurrent first calls cannot create two clients.
 */
package com.taobao.weex.adapter;

import com.huawei.fastapp.SslConfigHelper;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.internal.Util;

public class OkHttpClientUtils {

    private static OkHttpClient client;
    private static final Object LOCK = new Object();

    public static OkHttpClient getClient() {
        synchronized (LOCK) {
            if (client == null) {
                // At most 10 idle connections are kept, each closed after 5 idle seconds.
                ConnectionPool connectionPool = new ConnectionPool(10, 5, TimeUnit.SECONDS);
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                SslConfigHelper.applySslToBuilder(builder);
                client = builder.connectionPool(connectionPool).protocols(Util.immutableListOf(
                        Protocol.HTTP_2, Protocol.HTTP_1_1)).build();
            }
            return client;
        }
    }

}
