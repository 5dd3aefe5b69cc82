package com.huawei.fastapp;

/**
 * Progress of a skin load (SkinManager.loadSkin/loadSkins/applyTheme/restoreDefaultSkin).
 */
public interface SkinLoadListener {
    void onStart();

    void onSuccess();

    void onFailed();
}
