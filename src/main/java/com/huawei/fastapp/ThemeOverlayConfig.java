package com.huawei.fastapp;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

/**
 * Hold a list of attributes and the theme overlay that should be applied to a view if it uses any of these attributes.
 * <p> By default, {@link #defaultOverlay()} will return the configs that target colorError.
 */
public final class ThemeOverlayConfig {
    /**
     * defaultOverlay passes this same array, not a copy.
     */
    public static final int[] DEFAULT_ATTRS = new int[]{androidx.appcompat.R.attr.colorError,
            1896087816, 1896087813, 1896087817};
    @StyleRes
    public final int themeOverlayRes;
    public final int[] attributes;

    public ThemeOverlayConfig(
            @NonNull @AttrRes int[] attributes, @StyleRes int themeOverlayRes) {
        // An overlay id of 0 means no overlay. A nonzero overlay needs at least one attribute, and
        // a null array throws NullPointerException here.
        if (themeOverlayRes != 0 && attributes.length == 0) {
            throw new IllegalArgumentException(
                    "Theme overlay should be used with the accompanying int[] attributes.");
        }
        // Stored without copying, and getAttributes returns this same array.
        this.attributes = attributes;
        this.themeOverlayRes = themeOverlayRes;
    }

    /**
     * Creates a new instance with the given {@code int[] attributes}.
     */
    @NonNull
    public static ThemeOverlayConfig of(@NonNull @AttrRes int[] attributes) {
        return new ThemeOverlayConfig(attributes, 0);
    }

    /**
     * Creates a new instance with the given {@code int[] attributes} along with the
     * given theme resource id that will be applied to views only when they use one or more of the
     * given attributes.
     *
     * @param attributes       The attributes to check
     * @param themeOverlayRes The theme overlay to apply
     */
    @NonNull
    public static ThemeOverlayConfig ofWithTheme(@NonNull @AttrRes int[] attributes,
                                                 @StyleRes int themeOverlayRes) {
        return new ThemeOverlayConfig(attributes, themeOverlayRes);
    }

    /**
     * Create a new instance with the default attributes and default theme overlay
     */
    @NonNull
    public static ThemeOverlayConfig defaultOverlay() {
        return ofWithTheme(
                DEFAULT_ATTRS,
                1896940433);
    }

    /**
     * Returns the attributes.
     */
    @NonNull
    public int[] getAttributes() {
        return attributes;
    }

    /**
     * Returns the theme overlay resource id.
     */
    @StyleRes
    public int getThemeOverlayRes() {
        return themeOverlayRes;
    }
}
