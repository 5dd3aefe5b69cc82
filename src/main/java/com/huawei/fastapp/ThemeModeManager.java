package com.huawei.fastapp;

/**
 * The theme mode ("themeMode" of the manifest's display, or the default display's) of the app and
 * page display last parsed.
 */
public final class ThemeModeManager {
    private static volatile int themeMode;

    private ThemeModeManager() {
    }

    public static void setThemeMode(int mode) {
        themeMode = mode;
    }
}
