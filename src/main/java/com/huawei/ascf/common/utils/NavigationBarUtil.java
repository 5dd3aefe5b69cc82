/*
 * Checks navigation-bar color strings after ColorResolveUtils normalizes them.
 */
package com.huawei.ascf.common.utils;

import android.text.TextUtils;

import java.util.Arrays;

public class NavigationBarUtil {

    /**
     * Matched exactly against the resolveColor output, so only these strings count as supported.
     */
    private static final String[] validColors = new String[]{
        "#ffffff",
        "#000000"
    };

    public static boolean isLightColor(String color) {
        return ColorUtil.isHexColor(ColorResolveUtils.toHexColor(color));
    }

    /**
     * Empty input, or input that resolves to an empty string, is rejected before the list lookup.
     */
    public static boolean isSupportedColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return false;
        }
        String resolveColor = ColorResolveUtils.resolveColor(color);
        if (TextUtils.isEmpty(resolveColor)) {
            return false;
        }
        return Arrays.asList(validColors).contains(resolveColor);
    }
}
