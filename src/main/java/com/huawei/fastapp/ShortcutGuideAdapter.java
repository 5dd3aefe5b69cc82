package com.huawei.fastapp;

import android.app.Activity;

/**
 * The host's part in the add-to-home-screen guide of ShortcutUtils.
 */
public interface ShortcutGuideAdapter {
    /**
     * Whether the shortcut dialog shows the checkbox that also adds the quick-app center to the home screen.
     */
    boolean needBindCenterShortcut(Activity activity, String frame);

    /**
     * Whether the guide is offered when an app is left, in countries that get no usage-count prompt.
     */
    boolean isExitGuideEnabled();

    void onShortcutRemind(Activity activity, String packageName);
}
