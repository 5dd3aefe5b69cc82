package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.app.management.ShortcutHelper;

/**
 * The daily shortcut check of the agreement screen starts here, before the quick apps' shortcut
 * records are reconciled (ShortcutUtils.refreshShortcutsAsync): the stored flag that the center's
 * own desktop shortcut was created is reset when the launcher no longer has that shortcut, as the
 * installed-app cache task does, so the center may offer it again.
 */
public final class ShortcutInitializer {
    private static final String KEY_MANAGER_SHORTCUT_CREATED = "create_manager_shoutcut_sucess";

    private ShortcutInitializer() {
    }

    public static void initShortcuts(Context context) {
        if (context == null) {
            return;
        }
        // The launcher query runs off the calling (main) thread, like the refresh that follows.
        ThreadPools2.getExecutor().execute(() -> checkManagerShortcut(context));
    }

    public static void checkManagerShortcut(Context context) {
        SettingsStore settingsStore = SettingsStore.getInstance(context);
        if (settingsStore.getBoolean(KEY_MANAGER_SHORTCUT_CREATED, false)
            && !new ShortcutHelper().isShortcutExist(context)) {
            BiReporter.getInstance().reportManagerShortcut(context, false, "");
            settingsStore.putBoolean2(KEY_MANAGER_SHORTCUT_CREATED, false);
        }
    }
}
