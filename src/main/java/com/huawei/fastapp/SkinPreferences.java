package com.huawei.fastapp;

/**
 * The skin path the user chose last (one apk path, or several joined by commas), kept in the skin library's
 * preferences ("hw_skinner").
 */
public final class SkinPreferences {
    public static final String KEY_SKIN_PATH = "skin_path";

    private SkinPreferences() {
    }

    public static String getSkinPath() {
        return SharedPrefsUtils.getStringPrefFromApp(SharedPrefsUtils.SP_NAME, KEY_SKIN_PATH, "");
    }

    public static void saveSkinPath(String path) {
        SharedPrefsUtils.putStringPrefToApp(SharedPrefsUtils.SP_NAME, KEY_SKIN_PATH, path);
    }

    /**
     * Whether a skin pack is already applied in this process, so that the stored one needs no loading.
     */
    public static boolean isSkinInUse() {
        SkinManager manager = SkinManager.instance;
        return manager != null && manager.hasCustomSkin();
    }
}
