/*
 * Answers by asking the package manager about a bare intent that carries only the action; a null
 * context or action gives false.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Whether some installed activity answers an intent action.
 */
public final class ActionResolver {
    private ActionResolver() {
    }

    public static boolean isActionSupported(Context context, String action) {
        if (context == null || action == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        // Flags 0 leaves out MATCH_DEFAULT_ONLY, so activities without the default category count
        // as well.
        return !pm.queryIntentActivities(new Intent(action), 0).isEmpty();
    }
}
