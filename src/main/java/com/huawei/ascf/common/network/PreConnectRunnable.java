package com.huawei.ascf.common.network;

import com.huawei.ascf.common.trace.AscfTrace;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Opens a connection to the server ahead of the first real request (a HEAD request whose pooled
 * connection later calls reuse) and reports the outcome.
 */
public class PreConnectRunnable implements Runnable {
    private final OkHttpClient client;

    private final String url;

    private final PreConnectCallback callback;

    public PreConnectRunnable(OkHttpClient client, String url, PreConnectCallback callback) {
        this.client = client;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            Request request = new Request.Builder().url(url).head().build();
            try (Response response = client.newCall(request).execute()) {
                AscfTrace.d("PreConnectRunnable", "preconnect status " + response.code());
            }
            if (callback != null) {
                callback.onConnected(url);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }
}
