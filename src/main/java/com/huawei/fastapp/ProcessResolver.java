package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.fastapp.app.utils.WhitelistUtils;

/**
 * Per-package decisions the loader activity takes for the app it runs: whether the loader info names
 * an rpk, whether the app takes host messages, and which apps get the wide-screen window (the
 * remote "f_wide_screen" list that WhitelistUtils.isFitScreenPackage reads).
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
}
