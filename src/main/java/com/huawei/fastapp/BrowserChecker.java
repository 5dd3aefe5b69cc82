package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Whether an installed app (the browser) handles an action, such as the one that starts a web app.
 */
public final class BrowserChecker {
    private BrowserChecker() {
    }

    public static boolean isActionSupported(Context context, String action) {
        if (context == null || action == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        return !packageManager.queryIntentActivities(new Intent(action), PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
