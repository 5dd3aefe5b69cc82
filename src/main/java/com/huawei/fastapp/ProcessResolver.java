package com.huawei.fastapp;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.huawei.fastapp.app.utils.WhitelistUtils;

/**
 * Per-package decisions the loader activity takes for the app it runs: whether the loader info names
 * an rpk, whether the app takes host messages, and which apps get the wide-screen window (the
 * remote "f_wide_screen" list that WhitelistUtils.isFitScreenPackage reads), and the process
 * configuration a half-screen sheet puts back when it closes.
 */
public final class ProcessResolver {
    private ProcessResolver() {
    }

    public static boolean isValid(String path) {
        return !TextUtils.isEmpty(path);
    }

    public static boolean isMessageSupported(String packageName) {
        return !TextUtils.isEmpty(packageName) && !ProcessUtils.isPwaPackage(packageName);
    }

    public static boolean isSpecialPackage(String packageName) {
        return !TextUtils.isEmpty(packageName) && WhitelistUtils.isFitScreenPackage(packageName);
    }

    public static boolean isImmersiveApp(String packageName) {
        return isSpecialPackage(packageName);
    }

    /**
     * The configuration the process runs with: the application's.
     */
    public static Configuration resolve(Context context) {
        return new Configuration(context.getApplicationContext().getResources().getConfiguration());
    }

    /**
     * Puts a configuration back on the context's resources (a half-screen sheet that went full
     * screen may have left its own behind).
     */
    public static void apply(Context context, Configuration configuration) {
        if (context == null || configuration == null) {
            return;
        }
        Resources resources = context.getResources();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
