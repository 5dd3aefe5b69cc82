package com.huawei.fastapp;

/**
 * The theme in use (ThemeManager keeps one).
 */
public final class ThemeStore {
    private ThemeInfo theme;

    public ThemeStore(ThemeInfo theme) {
        this.theme = theme;
    }

    public ThemeInfo getTheme() {
        return theme;
    }

    public void setTheme(ThemeInfo theme) {
        this.theme = theme;
    }
}
