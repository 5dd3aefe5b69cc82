package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens the GET connection that the manifest and icon downloads read: http or https only, with
 * connect and read timeouts. Null for a url of another scheme or a connection that can't be opened.
 */
public final class ManifestConnector {
    private static final String TAG = "ManifestConnector";

    private static final int TIMEOUT_MS = 10000;

    private ManifestConnector() {
    }

    public static HttpURLConnection openConnection(String url, Context context) {
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            FastLogUtils.eF(TAG, "openConnection: not an http(s) url");
            return null;
        }
        try {
            URLConnection connection = new URL(url).openConnection();
            if (!(connection instanceof HttpURLConnection)) {
                return null;
            }
            HttpURLConnection httpConnection = (HttpURLConnection) connection;
            httpConnection.setRequestMethod("GET");
            httpConnection.setConnectTimeout(TIMEOUT_MS);
            httpConnection.setReadTimeout(TIMEOUT_MS);
            httpConnection.setUseCaches(false);
            return httpConnection;
        } catch (IOException e) {
            FastLogUtils.eF(TAG, "openConnection failed");
            return null;
        }
    }
}
