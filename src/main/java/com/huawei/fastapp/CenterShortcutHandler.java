package com.huawei.fastapp;

import android.app.Activity;

/**
 * The host's hook (FastAppConfig) that puts the quick-app center on the home screen when the user ticked that box
 * in a hosted app's add-shortcut dialog.
 */
public interface CenterShortcutHandler {
    void createCenterShortcut(Activity activity, String packageName);
}
