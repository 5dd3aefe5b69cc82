package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Adds, removes, refreshes and looks up a desktop shortcut: by launcher broadcast before Android 8.0
 * (ShortcutApiBelow26Impl), by the system's pinned shortcuts from 8.0 on (ShortcutApiAbove26Impl).
 */
public interface ShortCutApi {
    /**
     * @return true when the request went out (the launcher may still refuse it)
     */
    boolean createShortcut(Context context, @NonNull ShortcutInfo2 shortcutInfo);

    void deleteShortcut(Context context, @NonNull ShortcutInfo2 shortcutInfo);

    void updateShortcut(Context context, @NonNull ShortcutInfo2 shortcutInfo);

    void isShortcutExist(Context context, @NonNull ShortcutInfo2 shortcutInfo, boolean defValue,
        @NonNull ResultCallback<Boolean> onResultCallback);
}
