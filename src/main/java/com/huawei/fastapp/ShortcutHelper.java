/*
 * Keeps a static flag, shortcutRequested, that checkShortcut sets. clearShortcut resets the flag,
 * marks the package's shortcut as not created and resets the exit guard.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.shortcut.ShortcutUtils;
import com.huawei.fastapp.core.FastAppBaseActivity;

public class ShortcutHelper {
    public static boolean shortcutRequested = false;

    public static boolean checkShortcut(FastAppBaseActivity activity) {
        shortcutRequested = true;
        // If the exit dialog is shown, true is returned at once and the shortcut check itself is
        // skipped.
        if (ExitGuardManager.getInstance().tryShowExitDialog(activity)) {
            return true;
        }
        return ShortcutUtils.checkShortcut(activity);
    }

    public static void clearShortcut(@NonNull String pkgName) {
        shortcutRequested = false;
        ShortcutUtils.setShortcutCreated(pkgName, false);
        ExitGuardManager.getInstance().reset();
    }
}
