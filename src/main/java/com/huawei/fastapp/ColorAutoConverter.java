/*
 * Maps colors parsed from strings to dark-theme substitutes. getAdaptedColor parses the string,
 * fills the shared lookup table on first use under a lock, and then, in dark mode on API 29 and
 * later, swaps known light colors for their dark pairs while leaving unknown colors unchanged. On
 * Honor-brand devices the primary color gets its own replacement in both light and dark mode.
 * After setColorAutoConvert(false), every call returns the parsed color untouched.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.SparseIntArray;

/**
 * 色值自动转换
 *
 */
public class ColorAutoConverter {
    /**
     * Guards the one-time filling of colorMap in getAdaptedColor.
     */
    public final Object lock = new Object();
    /**
     * Keys are parsed light-theme colors and values their dark-theme replacements; several keys
     * share one value.
     */
    public final SparseIntArray colorMap = new SparseIntArray();
    public boolean colorAutoConvert = true;
    public int primaryColor;
    public int darkPrimaryColor;
    public int honorPrimaryColor;
    /**
     * Set once the table has been checked or filled. It is volatile so that the unlocked read in
     * getAdaptedColor sees the write made inside the lock.
     */
    private volatile boolean colorMapReady;

    /**
     * Putting a key that already exists overwrites its value. This method does no locking itself;
     * getAdaptedColor calls it only while holding lock.
     */
    public final void initColorMap() {
        // 预置的一部分浅色主题色值和深色主题色值的映射关系
        colorMap.put(ColorParser.parseColor("rgba(0,0,0,0.9)"), ColorParser.parseColor("rgba(255,255,255,0.86)"));
        colorMap.put(ColorParser.parseColor("#1A1A1A"), ColorParser.parseColor("rgba(255,255,255,0.86)"));

        colorMap.put(ColorParser.parseColor("rgba(0,0,0,0.6)"), ColorParser.parseColor("rgba(255,255,255,0.6)"));
        colorMap.put(ColorParser.parseColor("#666666"), ColorParser.parseColor("rgba(255,255,255,0.6)"));

        colorMap.put(ColorParser.parseColor("rgba(0,0,0,0.38)"), ColorParser.parseColor("rgba(255,255,255,0.4)"));
        colorMap.put(ColorParser.parseColor("#B3B3B3"), ColorParser.parseColor("rgba(255,255,255,0.4)"));

        colorMap.put(ColorParser.parseColor("rgba(0,0,0,0.4)"), ColorParser.parseColor("rgba(255,255,255,0.4)"));
        colorMap.put(ColorParser.parseColor("#0A59F7"), ColorParser.parseColor("#5291FF"));

        colorMap.put(ColorParser.parseColor("#007DFF"), ColorParser.parseColor("#5291FF"));
        colorMap.put(ColorParser.parseColor("#64BB5C"), ColorParser.parseColor("#5BA854"));

        colorMap.put(ColorParser.parseColor("#41BA41"), ColorParser.parseColor("#5BA854"));
        colorMap.put(ColorParser.parseColor("#E84026"), ColorParser.parseColor("#D94838"));

        colorMap.put(ColorParser.parseColor("#FA2A2D"), ColorParser.parseColor("#D94838"));
        colorMap.put(ColorParser.parseColor("#ED6F21"), ColorParser.parseColor("#DB6B42"));

        colorMap.put(ColorParser.parseColor("#FF7500"), ColorParser.parseColor("#DB6B42"));
        colorMap.put(ColorParser.parseColor("#00AAEE"), ColorParser.parseColor("#007AAC"));

        colorMap.put(ColorParser.parseColor("#8CD600"), ColorParser.parseColor("#4E7800"));
        colorMap.put(ColorParser.parseColor("#FFBF00"), ColorParser.parseColor("#8C6800"));

        primaryColor = ColorParser.parseColor("#0A59F7");
        darkPrimaryColor = ColorParser.parseColor("#256FFF");
        honorPrimaryColor = ColorParser.parseColor("#3F97E9");
    }

    public final boolean hasColorMap() {
        return colorMap.size() != 0;
    }

    /**
     * The check is strictly greater than API 28, so it is true only on API 29 and later.
     */
    public final boolean isAboveAndroidP() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    public final boolean isDarkMode(Context context) {
        if (context == null) {
            return false;
        }
        // Keeps only the night bits of uiMode, so the other UI mode bits do not affect the result.
        int currentNightMode = context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        // Only UI_MODE_NIGHT_YES counts as dark, so an undefined night mode is treated as light.
        return currentNightMode != Configuration.UI_MODE_NIGHT_NO
                && currentNightMode == Configuration.UI_MODE_NIGHT_YES;
    }

    public final boolean isHonorDevice() {
        return "honor".equalsIgnoreCase(Build.BRAND);
    }

    public int getAdaptedColor(Context context, String colorString, int defaultColor) {
        int sourceColor = ColorParser.parseColorOrDefault(colorString, defaultColor);
        if (!colorAutoConvert) {
            return sourceColor;
        }
        // Double-checked: the flag skips the lock after the first call, and hasColorMap prevents a
        // second fill if initColorMap already ran. This also sets primaryColor before the
        // comparisons below.
        if (!colorMapReady) {
            synchronized (lock) {
                if (!hasColorMap()) {
                    initColorMap();
                }
                colorMapReady = true;
            }
        }
        if (isAboveAndroidP() && isDarkMode(context)) { // Android 10 开启深色模式时
            // On an Honor device the primary color bypasses colorMap, so #0A59F7 becomes #3F97E9
            // rather than the table's #5291FF.
            if (isHonorDevice() && sourceColor == primaryColor) { // 适配荣耀主题色
                return honorPrimaryColor;
            }
            // Colors that have no entry in the table come back unchanged.
            return colorMap.get(sourceColor, sourceColor);
        } else {
            // Outside dark mode, Honor devices still swap the primary color, here for
            // darkPrimaryColor #256FFF; every other color passes through as parsed.
            if (isHonorDevice() && sourceColor == primaryColor) { // 适配荣耀主题色
                return darkPrimaryColor;
            }
            return sourceColor;
        }
    }

    /**
     * The default string goes through parseColor, not parseColorOrDefault, before this delegates
     * to the int overload.
     */
    public int getAdaptedColor(Context context, String colorString, String defaultColorString) {
        return getAdaptedColor(context, colorString, ColorParser.parseColor(defaultColorString));
    }

    public void setColorAutoConvert(boolean colorCovert) {
        this.colorAutoConvert = colorCovert;
    }
}
