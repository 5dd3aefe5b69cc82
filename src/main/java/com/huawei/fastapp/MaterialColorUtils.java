package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.resources.MaterialAttributes;

/**
 * A class with utilities for extracting colours from themes, as well as
 * finding on-colours, up/down lightness, and alpha variants of colours.
 *
 */
public class MaterialColorUtils {

    /** Full alpha value, fully opaque. */
    public static final float FULL_ALPHA = 1f;

    /** 54% alpha */
    public static final float HIGH_EMPHASIS_ALPHA = 0.54f;

    /** 38% alpha */
    public static final float MEDIUM_EMPHASIS_ALPHA = 0.38f;

    /** 32% alpha */
    public static final float DISABLED_ALPHA = 0.32f;

    /** 12% alpha */
    public static final float LOW_EMPHASIS_ALPHA = 0.12f;

    /**
     * Palette tones.
     */
    public static final int TONE_40 = 40;
    /**
     * Tones range from 0 to 100.
     */
    public static final int TONE_100 = 100;
    public static final int TONE_90 = 90;
    public static final int TONE_10 = 10;
    public static final int TONE_80 = 80;
    public static final int TONE_20 = 20;
    public static final int TONE_30 = 30;
    /**
     * Same value as TONE_90. The dark palette uses this name and the light palette uses TONE_90,
     * so editing one changes only that palette.
     */
    public static final int TONE_90_ALT = 90;

    /**
     * Scales the alpha component of a colour. The alpha value
     * should be between 0 and 255, inclusive.
     *
     * @param originalColor the original colour
     * @param alphaAsInt    the target alpha
     * @return the target colour with adjusted alpha
     */
    @ColorInt
    public static int withAlpha(@ColorInt int originalColor, @IntRange(from = 0, to = 255) int alphaAsInt) {
        int originalAlpha = Color.alpha(originalColor);
        // Scales rather than replaces the alpha, and integer division rounds down. Original 255
        // with 128 gives 128, and original 128 with 128 gives 64. The value is not clamped here.
        int newAlpha = ((originalAlpha * alphaAsInt) / 255);
        return ColorUtils.setAlphaComponent(originalColor, newAlpha);
    }

    /**
     * Finds a colour from the theme's colour attribute, or uses the default.
     *
     * @param context      the context to find the theme attribute from
     * @param attributeKey the attribute identifier
     * @param fallback     the fallback colour to use if the attribute cannot be found
     * @return the colour of the attribute, or the default if it is not found
     */
    @ColorInt
    public static int getThemeColor(@NonNull Context context, @AttrRes int attributeKey, @ColorInt int fallback) {
        TypedValue typedValue = MaterialAttributes.resolve(context, attributeKey);
        // A null result means the attribute did not resolve. data is returned without checking the
        // value type.
        if (typedValue != null) {
            return typedValue.data;
        } else {
            return fallback;
        }
    }

    /**
     * Finds a colour from the theme's colour attribute.
     *
     * @param context the context to find the theme attribute from
     * @param attribute the attribute identifier
     * @param debugTag tag to show error
     * @return the colour of the attribute
     */
    @ColorInt
    public static int getColorFromAttr(Context context, @AttrRes int attribute, String debugTag) {
        return MaterialAttributes.resolveOrThrow(context, attribute, debugTag);
    }

    /**
     * Finds a colour from the theme's colour attribute for a given view.
     *
     * @param view         the view to find the colour attribute on
     * @param attributeKey the attribute identifier
     * @return the actual colour of the attribute
     */
    @ColorInt
    public static int getViewThemeColor(@NonNull View view, @AttrRes int attributeKey) {
        return MaterialAttributes.resolveOrThrow(view, attributeKey);
    }

    /**
     * Finds a colour from the theme's colour attribute for a given view, or
     * if the attribute cannot be found, uses a default value.
     */
    @ColorInt
    public static int getViewThemeColorOrDefault(
            @NonNull View view, @AttrRes int attributeKey, @ColorInt int fallback) {
        Context context = view.getContext();
        // Uses the view's own context, so any theme applied to that context is honoured.
        return getThemeColor(context, attributeKey, fallback);
    }

    /**
     * Returns a tone of the colour provided at a preset lightness.
     *
     * @param color       the input colour
     * @param targetTone the target tone
     * @return the colour at a target tone
     */
    @ColorInt
    public static int getToneColor(@ColorInt int color, @IntRange(from = 0, to = 100) int targetTone) {
        HctColor hctColor = HctColor.fromInt(color);
        hctColor.setTone(targetTone);
        return hctColor.toInt();
    }

    /**
     * Finds tones of the colour provided.
     *
     * @param color      the input colour
     * @param isThemeLight whether to use the light palette
     * @return palette tones
     */
    @NonNull
    public static TonalPalette getTonalPalette(@ColorInt int color, boolean isThemeLight) {

        // Arguments are positional. Both branches pass their tones in the same slot order, with
        // light using 40, 100, 90, 10 and dark using 80, 20, 30, 90.
        if (isThemeLight) {
            return new TonalPalette(
                    getToneColor(color, TONE_40),
                    getToneColor(color, TONE_100),
                    getToneColor(color, TONE_90),
                    getToneColor(color, TONE_10));
        } else {
            return new TonalPalette(
                    getToneColor(color, TONE_80),
                    getToneColor(color, TONE_20),
                    getToneColor(color, TONE_30),
                    getToneColor(color, TONE_90_ALT));
        }
    }

    /**
     * Finds tones of the colour provided.
     *
     * @param context the context to find the theme attribute from
     * @param color   starting color
     * @return palette tones
     */
    @NonNull
    public static TonalPalette getPalette(@NonNull Context context, @ColorInt int color) {
        boolean isThemeLight =
                MaterialAttributes.resolveBoolean(context, androidx.appcompat.R.attr.isLightTheme, true);
        return getTonalPalette(color, isThemeLight);
    }

    /**
     * Blends two colours together.
     *
     * @param foregroundColor the scrim colour
     * @param backgroundColor the backing colour
     * @return a colour blended from the two provided
     */
    @ColorInt
    public static int blendColors(@ColorInt int foregroundColor, @ColorInt int backgroundColor) {
        return ColorBlendUtils.harmonizeColor(foregroundColor, backgroundColor);
    }

    /**
     * Blends the given colour with the primary colour of the current theme.
     *
     * @param context      the context to find the theme attribute from
     * @param primaryColor the colour to blend
     * @return the blended colour
     */
    @ColorInt
    public static int getPrimaryColor(@NonNull Context context, @ColorInt int primaryColor) {
        // use theme's colorPrimary
        final int backgroundColor =
                getColorFromAttr(context,
                        androidx.constraintlayout.widget.R.attr.colorPrimary,
                        MaterialColorUtils.class.getCanonicalName());
        // The given colour is the foreground, blended over the theme's colorPrimary.
        return blendColors(primaryColor, backgroundColor);
    }

    /**
     * Returns whether the provided colour is light or not.
     *
     * @param color colour to check
     * @return true if color is light
     */
    public static boolean isColorLight(@ColorInt int color) {
        // Only the exact value 0 is excluded. Other zero-alpha colours are still judged by
        // luminance, and the threshold is strictly above 0.5.
        return (color != Color.TRANSPARENT) && ColorUtils.calculateLuminance(color) > 0.5f;
    }

    /**
     * Overlays a color after blending it so it remains translucent instead of opaque.
     * @param backgroundColor the background color
     * @param overlayColor the color that will be blended translucently, then used to overlay
     */
    @ColorInt
    public static int overlayColor(@ColorInt int backgroundColor, @ColorInt int overlayColor) {
        // Argument order is swapped here, so the overlay is composited over the background.
        return ColorUtils.compositeColors(overlayColor, backgroundColor);
    }

    /**
     * Returns a blend of colors for a given alpha ratio.
     * @param backgroundColor the main color
     * @param foregroundColorToBlend the second color, which will be modified as if using the given alpha
     * @param alpha the ratio of how much to blend the second color
     */
    @ColorInt
    public static int blendWithAlpha(
            @ColorInt int backgroundColor,
            @ColorInt int foregroundColorToBlend,
            @FloatRange(from = 0.0, to = 1.0) float alpha) {
        // Scales the foreground's own alpha rather than replacing it. Alpha 200 with ratio 0.5
        // gives round(100.0) = 100.
        return overlayColor(
                backgroundColor,
                ColorUtils.setAlphaComponent(foregroundColorToBlend,
                        Math.round(Color.alpha(foregroundColorToBlend) * alpha)));
    }

    /**
     * Returns a blend of colors for a given alpha ratio.
     * @param view the view
     * @param colorMain the main color for the view
     * @param colorSecondary the secondary color that is blended into the main color
     */
    @ColorInt
    public static int getBlendedViewColor(
            @NonNull View view, @AttrRes int colorMain, @AttrRes int colorSecondary) {
        // A ratio of 1 keeps the secondary colour's own alpha unchanged.
        return getBlendedViewColorWithAlpha(view, colorMain, colorSecondary, 1);
    }

    /**
     * Returns a blend of colors for a given alpha ratio.
     * @param view the view
     * @param colorMain the main color for the view
     * @param colorSecondary the secondary color that is blended into the main color
     * @param alpha the ratio of how much to blend the second color (overridden by secondary
     *     color's alpha)
     */
    @ColorInt
    public static int getBlendedViewColorWithAlpha(
            @NonNull View view,
            @AttrRes int colorMain,
            @AttrRes int colorSecondary,
            @FloatRange(from = 0.0, to = 1.0) float alpha) {
        // Both attributes go through getViewThemeColor, with no fallback value.
        return blendWithAlpha(
                getViewThemeColor(view, colorMain),
                getViewThemeColor(view, colorSecondary),
                alpha);
    }
}
