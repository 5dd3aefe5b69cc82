package com.huawei.fastapp;

/**
 * A page that its host tab tells when it becomes visible to the user or hidden.
 */
public interface PluginLoadListener {
    void onUserVisibilityChanged(boolean isVisibleToUser);
}
