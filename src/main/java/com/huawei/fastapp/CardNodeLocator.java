package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.utils.IntentUtils;

/**
 * The dark-mode facts the menu views colour their items by: whether the context runs in night mode,
 * and whether the system darkens the app's views itself (force dark). The app's themes don't allow
 * force dark, so the menus colour their dark items themselves.
 */
public final class CardNodeLocator {
    private CardNodeLocator() {
    }

    public static boolean isDarkMode(Context context) {
        return IntentUtils.isDarkMode(context);
    }

    public static boolean isAutoDarkMode() {
        return false;
    }
}
