package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Names the app that opened a page: the calling package of an Activity, and its label.
 */
public final class ShortcutSourceResolver {
    private ShortcutSourceResolver() {
    }

    /**
     * The package that started the activity: the caller when it waits for a result, else the
     * referrer's host; null when neither is known.
     */
    public static String getSourcePackage(Activity activity) {
        String caller = activity.getCallingPackage();
        if (!TextUtils.isEmpty(caller)) {
            return caller;
        }
        Uri referrer = activity.getReferrer();
        return referrer == null ? null : referrer.getHost();
    }

    /**
     * The label of the given package, or the package name when it has none or is not installed.
     */
    public static String resolve(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            CharSequence label = pm.getApplicationLabel(info);
            return TextUtils.isEmpty(label) ? packageName : label.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }
}
