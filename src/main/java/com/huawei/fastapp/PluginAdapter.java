package com.huawei.fastapp;

import android.content.Context;

import kotlin.Pair;

/**
 * What the host app gives the plugin manager: its context, the plugin server and the download settings.
 */
public interface PluginAdapter {
    int DEFAULT_TIMEOUT_MS = 10000;

    String getServerUrl();

    /**
     * (connect, read) timeouts in milliseconds for plugin downloads.
     */
    default Pair<Integer, Integer> getTimeouts() {
        return new Pair<>(DEFAULT_TIMEOUT_MS, DEFAULT_TIMEOUT_MS);
    }

    /**
     * (ip, host) to download from directly, or null.
     */
    default Pair<String, String> getDirectDownloadConfig() {
        return null;
    }

    Context getAppContext();

    String getVersion();
}
