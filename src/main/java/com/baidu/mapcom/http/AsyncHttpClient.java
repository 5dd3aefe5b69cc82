/*
 * Hands each request to a cached thread pool shared by all instances, so the blocking HttpClient
 * call and its callback both run on a pool thread and never on the caller's.
 */
package com.baidu.mapcom.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs HttpClient requests off the caller's thread.
 */
public class AsyncHttpClient {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final HttpClient mClient = new HttpClient();

    public void get(final String url, final HttpClient.ProtoResultCallback callback) {
        EXECUTOR.execute(() -> mClient.request(url, null, callback));
    }

    public void post(final String url, final String body, final HttpClient.ProtoResultCallback callback) {
        // HttpClient sends a GET when the body is null, so a null body is turned into an empty one
        // to keep this request a POST.
        EXECUTOR.execute(() -> mClient.request(url, body == null ? "" : body, callback));
    }
}
