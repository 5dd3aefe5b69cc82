package com.huawei.fastapp;

/**
 * A page that reloads its content when its host tab asks it to.
 */
public interface SceneRefreshable {
    void refreshContent();
}
