/*
 * Manages home-screen shortcuts through the launcher's install and uninstall shortcut broadcasts.
 * Creating and deleting both send the shortcut's name, duplicate flag and target intent; creating
 * also adds the icon. updateShortcut hands the work to a thread pool. There, refreshShortcut looks
 * the shortcut up through each launcher provider entry and, on the first match, deletes and
 * re-creates it. A null context only logs and stops.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastLogUtils;

public class ShortcutApiBelow26Impl extends BaseShortCutApi {

    public static final String TAG = "ShortCutApiBellow26Impl";

    public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    public static final String ACTION_UNINSTALL_SHORTCUT
            = "com.android.launcher.action.UNINSTALL_SHORTCUT";

    /**
     * No icon is sent. The target intent comes from the same createShortcutIntent call that
     * createShortcut uses.
     */
    @Override
    public void deleteShortcut(Context context, @NonNull ShortcutInfo2 shortCutInfo) {
        if (context == null) {
            FastLogUtils.eF(TAG, "deleteShortcut context is null.");
            return;
        }
        Intent shortcut = new Intent(ACTION_UNINSTALL_SHORTCUT);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortCutInfo.getName());
        shortcut.putExtra("duplicate", shortCutInfo.isDuplicate());
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, createShortcutIntent(context, shortCutInfo));
        context.sendBroadcast(shortcut);
    }

    @Override
    public void updateShortcut(Context context, @NonNull ShortcutInfo2 shortCutInfo) {
        if (context == null) {
            FastLogUtils.eF(TAG, "updateShortcut context is null.");
            return;
        }
        // The refresh runs on the shared executor, so this returns before any shortcut changes.
        Runnable runnable = () -> refreshShortcut(context, shortCutInfo);
        ThreadPools2.getExecutor().execute(runnable);
    }

    /**
     * Returns true once the broadcast is sent. That does not confirm the launcher created
     * anything.
     */
    @Override
    public boolean createShortcut(Context context, @NonNull ShortcutInfo2 shortCutInfo) {
        if (context == null) {
            FastLogUtils.eF(TAG, "createShortcut context is null.");
            return false;
        }
        Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortCutInfo.getName());
        shortcut.putExtra("duplicate", shortCutInfo.isDuplicate());
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, shortCutInfo.getIcon());
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, createShortcutIntent(context, shortCutInfo));
        context.sendBroadcast(shortcut);
        return true;
    }

    /**
     * Each provider entry gives its first two elements as lookup arguments. The loop stops at the
     * first provider holding the shortcut and does nothing if none does.
     */
    public final void refreshShortcut(Context context, ShortcutInfo2 shortCutInfo) {
        for (String[] providerInfo : LAUNCHER_PROVIDERS) {
            ShortCutBean bean = findShortcutInDb(context, providerInfo[0], providerInfo[1],
                    shortCutInfo);
            if (bean == null) {
                continue;
            }
            // A stored shortcut under an older title is removed before re-creating it.
            boolean nameUpdated = bean.getTitle() != null && !bean.getTitle()
                    .equals(shortCutInfo.getName());
            if (nameUpdated) {
                ShortcutInfo2 shortcutNeedDelete = new ShortcutInfo2(shortCutInfo);
                shortcutNeedDelete.setName(bean.getTitle());
                deleteShortcut(context, shortcutNeedDelete);
            }
            // The current name is removed as well before re-creating, so an entry under either
            // name ends up as one new shortcut.
            deleteShortcut(context, shortCutInfo);
            createShortcut(context, shortCutInfo);
            break;
        }
    }
}
