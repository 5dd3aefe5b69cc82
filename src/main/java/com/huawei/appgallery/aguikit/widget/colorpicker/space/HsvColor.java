/*
 * Holds a colour as hue, saturation and value so its hue can be read or replaced; the constructor
 * derives the components and toColor rebuilds the int through HslColor.toArgb.
 */
package com.huawei.appgallery.aguikit.widget.colorpicker.space;

/**
 * Hue (degrees, 0 to 360), saturation and value (0 to 1) of an sRGB colour; alpha is kept.
 */
public class HsvColor {
    private final int alpha;
    private float hue;
    private final float saturation;
    private final float value;

    public HsvColor(int color) {
        alpha = color >>> 24;
        float r = ((color >> 16) & 0xFF) / 255f;
        float g = ((color >> 8) & 0xFF) / 255f;
        float b = (color & 0xFF) / 255f;
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float delta = max - min;
        value = max;
        // Black has no saturation; (0.5, 0.25, 0.25) has max 0.5, delta 0.25 and saturation 0.5.
        saturation = max == 0f ? 0f : delta / max;
        hue = HslColor.hueOf(r, g, b, max, delta);
    }

    public float getHue() {
        return hue;
    }

    public HsvColor setHue(float hue) {
        this.hue = hue;
        return this;
    }

    public float getSaturation() {
        return saturation;
    }

    public float getValue() {
        return value;
    }

    public int toColor() {
        // Chroma is value times saturation and the lowest channel is value minus chroma; a hue
        // outside 0 to 360 is wrapped by toArgb.
        float chroma = value * saturation;
        return HslColor.toArgb(alpha, hue, chroma, value - chroma);
    }
}
