package com.huawei.fastapp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * The theme service of the skin library: the theme in use (restored from, and saved to, its preferences) and the
 * accent colour it replaces in the app's resources.
 */
public final class ThemeManager {
    public static final String SP_NAME = "hw_skinner_theme";

    private static final ThemeManager INSTANCE = new ThemeManager();

    private final ThemeStore themeStore = new ThemeStore(createDefaultTheme());

    private ThemeManager() {
    }

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    /**
     * The app's own look: the default skin marker as its name, no background picture, the default tint.
     */
    public static ThemeInfo createDefaultTheme() {
        return new ThemeInfo(0, SkinConfig.DEFAULT_SKIN_PATH, "", 0, 0);
    }

    public ThemeStore getThemeStore() {
        return themeStore;
    }

    /**
     * Restores the theme saved last; without one the default theme stays.
     */
    public void init(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String name = sp.getString("name", null);
        if (name == null) {
            return;
        }
        ThemeInfo theme = new ThemeInfo(sp.getInt("backgroundColor", 0), name, sp.getString("filePath", ""),
                sp.getInt("alpha", 0), sp.getInt("blurRadius", 0));
        theme.setTintColor(sp.getInt("tintColor", theme.getTintColor()));
        Set<String> extras = sp.getStringSet("extras", null);
        if (extras != null) {
            theme.setExtrasFromSet(extras);
        }
        themeStore.setTheme(theme);
    }

    public void saveTheme(Context context, ThemeInfo theme) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString("name", theme.getName())
                .putString("filePath", theme.getFilePath())
                .putInt("backgroundColor", theme.backgroundColor)
                .putInt("tintColor", theme.getTintColor())
                .putInt("alpha", theme.getAlpha())
                .putInt("blurRadius", theme.getBlurRadius())
                .putStringSet("extras", theme.getExtraKeys())
                .apply();
    }

    /**
     * The default theme's tint is the accent the resources carry; the current theme's tint replaces it.
     */
    public ThemeColors getThemeColors() {
        return new ThemeColors(createDefaultTheme().getTintColor(), themeStore.getTheme().getTintColor());
    }
}
