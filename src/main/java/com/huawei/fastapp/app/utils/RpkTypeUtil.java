package com.huawei.fastapp.app.utils;

import android.text.TextUtils;

/**
 * Which used-app records the app lists show.
 */
public final class RpkTypeUtil {
    private RpkTypeUtil() {
    }

    /**
     * A record takes part in the local search only when it has a name: the search matches the
     * keyword against the name (or its pinyin) and the row shows it.
     */
    public static boolean isSupportedApp(String appName) {
        return !TextUtils.isEmpty(appName) && !TextUtils.isEmpty(appName.trim());
    }

    /**
     * The record kinds this app runs: quick apps ("fastapp", also records written before the type
     * column, which hold none), quick games ("fastgame") and web apps ("webapp").
     */
    public static boolean isSupportedType(String appType) {
        return TextUtils.isEmpty(appType) || "fastapp".equals(appType) || "fastgame".equals(appType)
            || "webapp".equals(appType);
    }
}
