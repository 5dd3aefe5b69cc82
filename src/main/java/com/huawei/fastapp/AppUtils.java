package com.huawei.fastapp;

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
}
