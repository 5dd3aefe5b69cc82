/*
 * Holds a colour in polar Lab form so lightness and chroma can be changed while the hue angle
 * stays fixed; toColor turns the angle back into a and b and converts through LabColor.
 */
package com.huawei.appgallery.aguikit.widget.colorpicker.space;

/**
 * CIE LCh(ab): the Lab lightness (0 to 100), chroma (distance from gray) and hue angle in degrees.
 */
public class LchColor {
    private final int alpha;
    private float light;
    private float chroma;
    private final float hue;

    public LchColor(int color) {
        LabColor lab = new LabColor(color);
        alpha = color >>> 24;
        light = lab.labL;
        // Chroma is the distance of (a, b) from the gray axis; gray has a = b = 0, so chroma 0 and
        // hue 0.
        chroma = (float) Math.hypot(lab.labA, lab.labB);
        float degrees = (float) Math.toDegrees(Math.atan2(lab.labB, lab.labA));
        // atan2 gives -180 to 180 degrees; negative angles move to 0 to 360.
        hue = degrees < 0 ? degrees + 360f : degrees;
    }

    public LchColor(LchColor other) {
        alpha = other.alpha;
        light = other.light;
        chroma = other.chroma;
        hue = other.hue;
    }

    public float getLight() {
        return light;
    }

    public LchColor setLight(float light) {
        this.light = light;
        return this;
    }

    public float getChroma() {
        return chroma;
    }

    public LchColor setChroma(float chroma) {
        this.chroma = chroma;
        return this;
    }

    public int toColor() {
        double radians = Math.toRadians(hue);
        return new LabColor(alpha, light, (float) (chroma * Math.cos(radians)),
            (float) (chroma * Math.sin(radians))).toColor();
    }
}
