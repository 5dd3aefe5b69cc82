/*
 * Receives the outcome of a plugin load: fetch success, update readiness with a success flag, or
 * fetch failure.
 */
package com.huawei.pluginmanager.api;

public interface IOnPluginLoadListener {
    void onFetchSuccess(PluginLoadResponse response);

    void onUpdateReady(PluginLoadResponse response, Boolean isSucc);

    void onFetchFailed(PluginLoadResponse response);
}
