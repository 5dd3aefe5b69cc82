package com.huawei.fastapp;

/**
 * The outcome of adding an app through its shell apk (ShellQuickAppController): onSuccess when the shell
 * app was added, onFailure when the shell route is not possible and the caller falls back to a plain shortcut.
 */
public interface ShellCallback {
    void onSuccess();

    void onFailure();
}
