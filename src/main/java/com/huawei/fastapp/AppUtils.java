package com.huawei.fastapp;

import android.content.Context;

/**
 * The app utilities under the name these callers use: the general helpers stand in
 * {@link BooleanParser} (as for {@link AppUtils2}); this adds the checks on the start sources the
 * reports send.
 */
public final class AppUtils extends BooleanParser {
    /**
     * The source every shell-APK start is reported under.
     */
    public static final String SHORT_CUT_APK_SOURCE = "shortCutApk";

    private AppUtils() {
    }

    /**
     * Whether a start source comes from a shell APK's shortcut: such sources begin with
     * "shortCutApk" and may carry a suffix ("shortCutApk_..."), which the reports drop.
     */
    public static boolean isShortCutApkSource(String source) {
        return source != null && source.startsWith(SHORT_CUT_APK_SOURCE);
    }

    /**
     * The package of the shell APK that stands for a quick app on the desktop. The shell carries the
     * quick app's own package name: the shortcut check (ShortcutUtils.checkShortcutInfo) asks whether
     * the shell exists by looking up the rpk's package itself.
     */
    public static String getShellApkPackageName(String rpkPackageName) {
        return rpkPackageName;
    }

    /**
     * The quick app that a shell APK stands for: the reverse of getShellApkPackageName (ShellAPKProvider, when the
     * market reports the shell uninstalled).
     */
    public static String getQuickAppPackageName(String shellApkPackageName) {
        return shellApkPackageName;
    }

    public static boolean isShellApkInstalled(Context context, String rpkPackageName) {
        return PackageUtils4.isPackageInstalled(context, getShellApkPackageName(rpkPackageName));
    }

    /**
     * The template version of an installed shell APK is its version code (0 when it is not installed).
     */
    public static int getTemplateVersion(Context context, String shellApkPackageName) {
        return PackageUtils4.getVersionCode(context, shellApkPackageName);
    }

    /**
     * The installed version code of a package, 0 when it is not installed (ShellAPKProvider and
     * NotificationTool read the shell APK's version through it).
     */
    public static int getVersionCode(Context context, String packageName) {
        return PackageUtils4.getVersionCode(context, packageName);
    }
}
