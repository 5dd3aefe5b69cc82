/*
 * Colors the status and navigation bars and chooses light or dark bar icons. setSystemBarColors
 * fills missing backgrounds from the theme and switches the window between fitting system windows
 * and drawing edge to edge. It then asks the two color getters for the bar colors and sets icon
 * appearance from each bar color and its background. Edge to edge, the bars are transparent, or
 * theme color at half alpha on older releases; otherwise they take the theme's bar color.
 */
package com.huawei.fastapp;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SystemBarUtils {
    /**
     * Alpha 128 of 255, about half opacity, applied to bar colors on older releases in
     * edge-to-edge mode.
     */
    public static final int HALF_ALPHA = 128;

    /**
     * Passes null backgrounds, so both fall back to the theme's colorBackground, or black if
     * unresolved.
     */
    public static void setLightSystemBars(@NonNull Window window, boolean edgeToEdge) {
        setSystemBarColors(window, edgeToEdge, null, null);
    }

    public static void setSystemBarColors(@NonNull Window window, boolean edgeToEdge, @ColorInt @Nullable Integer statusBarBackground, @ColorInt @Nullable Integer navigationBarBackground) {
        // A color of 0, fully transparent, is treated like null and replaced by the theme
        // background.
        boolean useDefaultStatusBackground = statusBarBackground == null || statusBarBackground.intValue() == 0;
        boolean useDefaultNavigationBackground = navigationBarBackground == null || navigationBarBackground.intValue() == 0;
        if (useDefaultStatusBackground || useDefaultNavigationBackground) {
            // Opaque black is used when the theme does not resolve
            // the attribute.
            int themeColor = MaterialColorUtils.getThemeColor(window.getContext(), android.R.attr.colorBackground, Color.BLACK);
            if (useDefaultStatusBackground) {
                statusBarBackground = Integer.valueOf(themeColor);
            }
            if (useDefaultNavigationBackground) {
                navigationBarBackground = Integer.valueOf(themeColor);
            }
        }
        // Edge to edge turns off fitting system windows, so content draws behind the bars.
        WindowCompat.setDecorFitsSystemWindows(window, !edgeToEdge);
        int statusBarColor = getStatusBarColor(window.getContext(), edgeToEdge);
        int navigationBarColor = getNavigationBarColor(window.getContext(), edgeToEdge);
        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(navigationBarColor);
        // The backgrounds matter only when a bar color is 0: they then decide the icon color,
        // since a transparent bar shows what lies under it.
        boolean statusBarDarkIcons = shouldUseDarkIcons(statusBarColor, MaterialColorUtils.isColorLight(statusBarBackground));
        boolean navigationBarDarkIcons = shouldUseDarkIcons(navigationBarColor, MaterialColorUtils.isColorLight(navigationBarBackground));
        WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, window.getDecorView());
        // When no controller is returned, icon appearance is left as it was.
        if (insetsController != null) {
            insetsController.setAppearanceLightStatusBars(statusBarDarkIcons);
            insetsController.setAppearanceLightNavigationBars(navigationBarDarkIcons);
        }
    }

    @TargetApi(21)
    public static int getNavigationBarColor(Context context, boolean edgeToEdge) {
        // Below API 27 (O_MR1), edge to edge uses the theme's navigation bar color at half alpha
        // rather than full transparency; from 27 on it is 0. For example theme black 0xFF000000
        // becomes 0x80000000.
        if (edgeToEdge && Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            return ColorUtils.setAlphaComponent(MaterialColorUtils.getThemeColor(context, android.R.attr.navigationBarColor, Color.BLACK), HALF_ALPHA);
        }
        if (edgeToEdge) {
            return 0;
        }
        return MaterialColorUtils.getThemeColor(context, android.R.attr.navigationBarColor, Color.BLACK);

    }

    @TargetApi(21)
    public static int getStatusBarColor(Context context, boolean edgeToEdge) {
        // Same scheme as the navigation bar but with an API 23 (M) cutoff; -16777216 equals
        // Color.BLACK, the same fallback used elsewhere.
        if (edgeToEdge && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return ColorUtils.setAlphaComponent(MaterialColorUtils.getThemeColor(context, android.R.attr.statusBarColor, -16777216), HALF_ALPHA);
        }
        if (edgeToEdge) {
            return 0;
        }
        return MaterialColorUtils.getThemeColor(context, android.R.attr.statusBarColor, -16777216);
    }

    /**
     * Dark icons when the bar color is light, or when the bar is fully transparent over a light
     * background. A transparent status bar over a white background gives true, over black gives
     * false.
     */
    public static boolean shouldUseDarkIcons(int color, boolean backgroundLight) {
        return MaterialColorUtils.isColorLight(color) || (color == 0 && backgroundLight);
    }
}
