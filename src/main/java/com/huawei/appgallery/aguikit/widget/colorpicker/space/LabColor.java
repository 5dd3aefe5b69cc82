/*
 * Converts between sRGB ints and CIE Lab so lightness can be changed by eye: channels are
 * linearised, mixed into XYZ, divided by the white point and put through the Lab curve, and
 * toColor runs those steps backwards. LchColor reads the package-private fields and uses the
 * component constructor.
 */
package com.huawei.appgallery.aguikit.widget.colorpicker.space;

/**
 * CIE L*a*b* (D65 white) of an sRGB colour; L runs from 0 (black) to 100 (white). The alpha of
 * the colour is kept for toColor.
 */
public class LabColor {
    /**
     * XYZ of the white point on a 0 to 100 scale; dividing by it maps white to about x = y = z =
     * 1.
     */
    private static final float[] WHITE_POINT = {95.047f, 100.0f, 108.883f};

    private final int alpha;
    float labL;
    float labA;
    float labB;

    public LabColor(int color) {
        alpha = color >>> 24;
        float r = linear(((color >> 16) & 0xFF) / 255f);
        float g = linear(((color >> 8) & 0xFF) / 255f);
        float b = linear((color & 0xFF) / 255f);
        // Each matrix row sums close to its white component over 100, so white comes out near 1 on
        // all three axes and L near 100.
        float x = (0.4124f * r + 0.3576f * g + 0.1805f * b) * 100f / WHITE_POINT[0];
        float y = (0.2126f * r + 0.7152f * g + 0.0722f * b) * 100f / WHITE_POINT[1];
        float z = (0.0193f * r + 0.1192f * g + 0.9505f * b) * 100f / WHITE_POINT[2];
        float fx = labF(x);
        float fy = labF(y);
        float fz = labF(z);
        // L depends only on fy; black gives y 0, labF gives 16/116 and so L is 0.
        labL = 116f * fy - 16f;
        labA = 500f * (fx - fy);
        labB = 200f * (fy - fz);
    }

    LabColor(int alpha, float labL, float labA, float labB) {
        this.alpha = alpha;
        this.labL = labL;
        this.labA = labA;
        this.labB = labB;
    }

    public float getLabL() {
        return labL;
    }

    public LabColor setLabL(float labL) {
        this.labL = labL;
        return this;
    }

    /**
     * Back to an ARGB int; channels outside the sRGB gamut are clamped.
     */
    public int toColor() {
        float fy = (labL + 16f) / 116f;
        float fx = fy + labA / 500f;
        float fz = fy - labB / 200f;
        // Undoes the white-point scaling applied in the constructor.
        float x = labFInverse(fx) * WHITE_POINT[0] / 100f;
        float y = labFInverse(fy) * WHITE_POINT[1] / 100f;
        float z = labFInverse(fz) * WHITE_POINT[2] / 100f;
        // Inverse of the sRGB-to-XYZ matrix; a Lab point with no sRGB colour gives values outside
        // 0 to 1 here, which channel clamps.
        float r = 3.2406f * x - 1.5372f * y - 0.4986f * z;
        float g = -0.9689f * x + 1.8758f * y + 0.0415f * z;
        float b = 0.0557f * x - 0.2040f * y + 1.0570f * z;
        return alpha << 24 | channel(r) << 16 | channel(g) << 8 | channel(b);
    }

    private static float linear(float value) {
        return value > 0.04045f ? (float) Math.pow((value + 0.055f) / 1.055f, 2.4f) : value / 12.92f;
    }

    private static int channel(float linearValue) {
        float value = linearValue > 0.0031308f
            ? 1.055f * (float) Math.pow(linearValue, 1 / 2.4f) - 0.055f
            : 12.92f * linearValue;
        return Math.round(Math.max(0f, Math.min(1f, value)) * 255f);
    }

    private static float labF(float t) {
        // Cube root above the threshold, a straight line below it, so very dark colours stay near
        // zero.
        return t > 216f / 24389f ? (float) Math.cbrt(t) : (24389f / 27f * t + 16f) / 116f;
    }

    private static float labFInverse(float t) {
        float cube = t * t * t;
        // Inverts labF: the cube where it passes the threshold, else the linear piece.
        return cube > 216f / 24389f ? cube : (116f * t - 16f) * 27f / 24389f;
    }
}
