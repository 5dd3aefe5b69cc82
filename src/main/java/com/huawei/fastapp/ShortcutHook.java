package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;

/**
 * The host's shortcut hook (FastAppConfig.setShortcutActivity, held by HookManager): told when a hosted app or
 * game finishes loading, asked to refresh the shortcuts, and given the shortcut dialog events to report.
 */
public interface ShortcutHook {
    void onLoadFinished(Activity activity, String packageName);

    void onGameLoadFinished(Activity activity, String packageName);

    void refreshShortcuts(Context context);

    void report(Activity activity, String scene, String action);
}
