package com.huawei.fastapp;

/**
 * Answer of the game launchers' cocos plug-in check: true once every plug-in the game needs is present.
 */
public interface PluginCheckCallback {
    void onResult(boolean pluginStatus);
}
