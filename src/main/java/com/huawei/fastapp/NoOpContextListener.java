/*
 * Implements ShortcutApi with empty methods, so adding or refreshing a shortcut through it has no
 * effect.
 */
package com.huawei.fastapp;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public class NoOpContextListener implements ShortcutApi {
    @Override // com.huawei.fastapp.ShortcutApi
    public void addShortcut(@NotNull Context context, boolean z) {
    }

    @Override // com.huawei.fastapp.ShortcutApi
    public void refreshShortcut(@NotNull Context context) {
    }
}
