package com.huawei.fastapp;

import androidx.annotation.ColorInt;

/**
 * The four tones MaterialColorUtils derives from one colour: the accent, the colour on it, the accent's container
 * and the colour on the container.
 */
public final class TonalPalette {
    @ColorInt
    private final int accent;

    @ColorInt
    private final int onAccent;

    @ColorInt
    private final int accentContainer;

    @ColorInt
    private final int onAccentContainer;

    public TonalPalette(@ColorInt int accent, @ColorInt int onAccent, @ColorInt int accentContainer,
            @ColorInt int onAccentContainer) {
        this.accent = accent;
        this.onAccent = onAccent;
        this.accentContainer = accentContainer;
        this.onAccentContainer = onAccentContainer;
    }
}
