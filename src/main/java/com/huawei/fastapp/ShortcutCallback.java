package com.huawei.fastapp;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.core.content.pm.ShortcutInfoCompat;

import java.util.List;

/**
 * Callback for shortcut changes.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public abstract class ShortcutCallback {

    /**
     * Called on start.
     */
    @AnyThread
    public void onStart() {}

    /**
     * Called when the shortcuts added.
     */
    @AnyThread
    public void onShortcutsAdded(@NonNull List<ShortcutInfoCompat> shortcutList) {}

    /**
     * Called when the shortcuts with specified ids removed.
     */
    @AnyThread
    public void onShortcutIdsRemoved(@NonNull List<String> shortcutIdList) {}

    /**
     * Called when the shortcuts updated.
     */
    @AnyThread
    public void onShortcutsUpdated(@NonNull List<ShortcutInfoCompat> shortcutList) {}

    /**
     * Called when the shortcuts with specified ids disabled.
     */
    @AnyThread
    public void onShortcutIdsDisabled(@NonNull List<String> shortcutIdList) {}
}
