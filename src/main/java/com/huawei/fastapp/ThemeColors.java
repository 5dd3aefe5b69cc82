package com.huawei.fastapp;

import androidx.annotation.ColorInt;

/**
 * The colour the app's resources use as their accent (defaultColor) and the colour the current theme puts in its
 * place (themeColor).
 */
public final class ThemeColors {
    @ColorInt
    private final int defaultColor;

    @ColorInt
    private final int themeColor;

    public ThemeColors(@ColorInt int defaultColor, @ColorInt int themeColor) {
        this.defaultColor = defaultColor;
        this.themeColor = themeColor;
    }

    @ColorInt
    public int getDefaultColor() {
        return defaultColor;
    }

    @ColorInt
    public int getThemeColor() {
        return themeColor;
    }
}
