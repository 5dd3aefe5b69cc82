/*
 * Converts an ARGB int to hue, saturation and lightness and back, so the picker can change only
 * the lightness: the constructor derives all three, setLight replaces lightness and toColor
 * rebuilds the int. hueOf and toArgb are shared with HsvColor.
 */
package com.huawei.appgallery.aguikit.widget.colorpicker.space;

/**
 * Hue (degrees), saturation and lightness of an sRGB colour; setLight takes the lightness on the
 * 0 to 100 scale the picker uses. Alpha is kept.
 */
public class HslColor {
    private final int alpha;
    private final float hue;
    private final float saturation;
    private float lightness;

    public HslColor(int color) {
        // The unsigned shift keeps alpha in 0 to 255 even when the top bit is set.
        alpha = color >>> 24;
        float r = ((color >> 16) & 0xFF) / 255f;
        float g = ((color >> 8) & 0xFF) / 255f;
        float b = (color & 0xFF) / 255f;
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float delta = max - min;
        lightness = (max + min) / 2f;
        // Gray has delta 0 and so saturation 0; pure red gives lightness 0.5, delta 1, divisor 1
        // and saturation 1.
        saturation = delta == 0f ? 0f : delta / (1f - Math.abs(2f * lightness - 1f));
        hue = hueOf(r, g, b, max, delta);
    }

    public HslColor setLight(float light) {
        // Clamped to 0 to 100, then stored as a fraction, so 150 becomes 1.0 (white).
        this.lightness = Math.max(0f, Math.min(100f, light)) / 100f;
        return this;
    }

    public int toColor() {
        // Chroma comes back from lightness and saturation; the lowest channel is lightness minus
        // half the chroma.
        float chroma = (1f - Math.abs(2f * lightness - 1f)) * saturation;
        return toArgb(alpha, hue, chroma, lightness - chroma / 2f);
    }

    static float hueOf(float r, float g, float b, float max, float delta) {
        if (delta == 0f) {
            return 0f;
        }
        float hue;
        if (max == r) {
            // Java's % keeps the sign, so magenta (1, 0, 1) gives -60 here, moved to 300 below.
            hue = 60f * (((g - b) / delta) % 6f);
        } else if (max == g) {
            hue = 60f * ((b - r) / delta + 2f);
        } else {
            hue = 60f * ((r - g) / delta + 4f);
        }
        return hue < 0f ? hue + 360f : hue;
    }

    /**
     * The colour with the given hue, chroma and the amount m added to every channel (all 0 to 1).
     */
    static int toArgb(int alpha, float hue, float chroma, float m) {
        // Wraps any hue, negative or above 360, into 0 to 360 and splits it into six 60-degree
        // sectors numbered 0 to 5.
        float h = ((hue % 360f) + 360f) % 360f / 60f;
        // The middle channel, which rises and falls across each sector while the largest is
        // chroma.
        float x = chroma * (1f - Math.abs(h % 2f - 1f));
        float r;
        float g;
        float b;
        if (h < 1f) {
            r = chroma;
            g = x;
            b = 0f;
        } else if (h < 2f) {
            r = x;
            g = chroma;
            b = 0f;
        } else if (h < 3f) {
            r = 0f;
            g = chroma;
            b = x;
        } else if (h < 4f) {
            r = 0f;
            g = x;
            b = chroma;
        } else if (h < 5f) {
            r = x;
            g = 0f;
            b = chroma;
        } else {
            r = chroma;
            g = 0f;
            b = x;
        }
        return alpha << 24 | channel(r + m) << 16 | channel(g + m) << 8 | channel(b + m);
    }

    private static int channel(float value) {
        // Clamps so float rounding never pushes a channel outside 0 to 255.
        return Math.round(Math.max(0f, Math.min(1f, value)) * 255f);
    }
}
