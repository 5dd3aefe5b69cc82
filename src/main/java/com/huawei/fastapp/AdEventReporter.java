package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reports an ad event (such as "GEP_AD_SHOW" or "PPS_AD_SHOW") to the event's monitor URLs: each URL is
 * requested once with GET on the background pool; the outcome is only logged.
 * Written from its callers (ExitDialogBI).
 */
public final class AdEventReporter {
    private static final String TAG = "AdEventReporter";

    private static final int TIMEOUT_MILLIS = 10000;

    private AdEventReporter() {
    }

    public static void reportEvent(Context context, String event, String[] urls) {
        if (context == null || urls == null || urls.length == 0) {
            FastLogUtils.eF(TAG, "reportEvent " + event + ": no context or url.");
            return;
        }
        for (String url : urls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            ThreadPools2.getExecutor().execute(() -> send(event, url));
        }
    }

    private static void send(String event, String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("GET");
            FastLogUtils.iF(TAG, "reportEvent " + event + " response: " + connection.getResponseCode());
        } catch (IOException | RuntimeException e) {
            FastLogUtils.eF(TAG, "reportEvent " + event + " failed: " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
