package com.huawei.ascf.common.constant;

import android.graphics.Color;

import java.util.Locale;

/**
 * Colour names as they may stand in styles.
 */
public final class Colors {
    private Colors() {
    }

    /**
     * The "#RRGGBB" form of a colour name that the platform knows (red, navy, silver ...), or null.
     */
    public static String getColorHex(String name) {
        if (name == null || name.isEmpty() || name.charAt(0) == '#') {
            return null;
        }
        try {
            return String.format(Locale.ROOT, "#%06X", Color.parseColor(name) & 0xFFFFFF);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
