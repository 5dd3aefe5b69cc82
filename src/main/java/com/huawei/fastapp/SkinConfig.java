package com.huawei.fastapp;

import android.text.TextUtils;

/**
 * The skin the stored choice names: none (or the default marker restoreDefaultSkin stores) means the app's own
 * resources.
 */
public final class SkinConfig {
    public static final String DEFAULT_SKIN_PATH = "hw_skinner_default_path";

    private SkinConfig() {
    }

    public static boolean isDefaultSkin() {
        String path = getCurrentSkinName();
        return TextUtils.isEmpty(path) || DEFAULT_SKIN_PATH.equals(path);
    }

    public static String getCurrentSkinName() {
        return SkinPreferences.getSkinPath();
    }
}
