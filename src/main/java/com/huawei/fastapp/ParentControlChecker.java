package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the parent-control password must be confirmed before an app opens: only in
 * parent-control mode, and only where the parent-control app is installed.
 */
public class ParentControlChecker {
    private static final String PARENT_CONTROL_PACKAGE = "com.huawei.kidpad.parentcontrol";

    public boolean isPasswordRequired(Context context) {
        if (context == null || !DesktopShortcutUtils.isParentControlMode()) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(PARENT_CONTROL_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
