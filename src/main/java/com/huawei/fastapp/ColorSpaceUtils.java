/*
 * Converts between packed ARGB ints, CIE XYZ scaled so the reference white has Y = 100, and CIELAB
 * or L* alone. Forward conversions linearize each channel with srgbToLinear, then apply the
 * RGB→XYZ matrix in argbToXyz; argbToLab then divides by WHITE_POINT and applies a cube root or a
 * linear segment. The reverse conversions in labToArgb and lStarToArgb rebuild XYZ and pass it to
 * xyzComponentsToArgb. That method applies the inverse matrix, gamma-encodes with linearToSrgb and
 * clamps each channel to 0–255. WHITE_POINT is the one shared value every Lab conversion reads.
 */
package com.huawei.fastapp;

import java.util.Arrays;

public final class ColorSpaceUtils {
    public static final float[] WHITE_POINT = {95.047f, 100.0f, 108.883f};

    public static int red(int argb) {
        // Takes bits 16–23 and ignores alpha, e.g. 0x80FF8040 gives 255.
        return (argb & 0xFF0000) >> 16;
    }

    public static int blue(int argb) {
        return argb & 0xFF;
    }

    public static int green(int argb) {
        return (argb & 0x00FF00) >> 8;
    }

    public static String toHex(int argb) {
        int r = red(argb);
        int b = blue(argb);
        int g = green(argb);
        // Writes lowercase two-digit components without alpha, e.g. 0xFF1A2B3C gives #1a2b3c.
        return String.format("#%02x%02x%02x", r, g, b);
    }

    public static int labToArgb(double l, double a, double b) {
        double ft;
        double fxt;
        double fzt;
        // Inverts the Lab formulas: fy comes from L*, and fx and fz are offset from it by a/500
        // and b/200.
        double fy = (l + 16.0f) / 116.0f;
        double fx = (a) / 500.0f + fy;
        double fz = fy - (b) / 200.0f;

        double fxx = (fx * fx * fx);
        // Above this threshold the cube is used directly; below it the linear segment is used
        // instead.
        if (fxx > 0.008856451679035631) {
            ft = fxx;
        } else {
            ft = (116.0f * fx - 16.0f) / 903.2962962962963;
        }

        double y;
        // Y switches on L* itself rather than on the cube, e.g. L* = 50 gives fy ≈ 0.569 and Y ≈
        // 0.184 before scaling by 100.
        if (l > 8.0f) {
            y = (fy * fy * fy);
        } else {
            y = (l / 903.2962962962963);
        }

        double fzz = (fz * fz * fz);
        double zt;
        if (fzz > 0.008856451679035631) {
            zt = fzz;
        } else {
            zt = (116.0f * fz - 16.0f) / 903.2962962962963;
        }

        fzt = WHITE_POINT[2] * zt;
        fxt = WHITE_POINT[0] * ft;
        // Each relative component is scaled by its white-point value, giving the 0–100 XYZ that
        // xyzComponentsToArgb expects.
        return xyzComponentsToArgb((float) fxt, (float) (y * WHITE_POINT[1]), (float) fzt);
    }

    /**
     * Produces a neutral gray, because x, y and z all derive from the same fy (as if a = b = 0).
     */
    public static int lStarToArgb(float lStar) {
        float fx;
        float fy = (lStar + 16) / 116;
        float fz = fy * fy * fy;
        // The threshold result is captured before fz may be overwritten, so x and z always take
        // the same branch.
        boolean tmp = fz > 0.008856452f;
        float y = lStar > 8 ? fz : lStar / 903.2963f;

        if (tmp) {
            fx = fz;
        } else {
            fx = (fy * 116 - 16) / 903.2963f;
        }

        if (!tmp) {
            fz = (fy * 116 - 16) / 903.2963f;
        }
        return xyzToArgb(new float[]{fx * WHITE_POINT[0], y * WHITE_POINT[1], fz * WHITE_POINT[2]});
    }

    public static int argb(int red, int green, int blue) {
        // Alpha is always 0xFF, and each channel is masked to 8 bits, so 256 wraps to 0 instead of
        // clamping.
        return (0xFF << 24) | ((red & 0xFF) << 16) | ((green & 0xFF) << 8) | (blue & 0xFF);
    }

    public static int xyzToArgb(float[] xyz) {
        return xyzComponentsToArgb(xyz[0], xyz[1], xyz[2]);
    }

    /**
     * Divides by 100, applies the XYZ→linear-sRGB matrix, gamma-encodes and clamps, so
     * out-of-gamut values saturate, e.g. a linear channel of 1.2 encodes above 1 and becomes 255.
     */
    public static int xyzComponentsToArgb(float x, float y, float z) {
        float x1 = x / 100f;
        float y1 = y / 100f;
        float z1 = z / 100f;

        float re = 3.2406f * x1 + -1.5372f * y1 + -0.4986f * z1;
        float rl = linearToSrgb(re);
        int ri = Math.max(Math.min(255, Math.round(rl * 255)), 0);

        float gr = -0.9689f * x1 + 1.8758f * y1 + 0.0415f * z1;
        float gl = linearToSrgb(gr);
        int gi = Math.max(Math.min(255, Math.round(gl * 255)), 0);

        float bl2 = 0.0557f * x1 + -0.204f * y1 + 1.057f * z1;
        float bl = linearToSrgb(bl2);
        int bi = Math.max(Math.min(255, Math.round(bl * 255)), 0);

        return argb(ri, gi, bi);
    }

    public static float linearToSrgb(float c) {
        // Negative inputs take the linear branch and stay negative; the caller clamps them to 0.
        return c <= 0.0031308f ? c * 12.92f : 1.055f * ((float) Math.pow(c, 0.4166666567325592f)) - 0.055f;
    }

    /**
     * Returns {L*, a*, b*}, e.g. 0xFFFFFFFF yields XYZ at the white point, so each ratio is 1, L*
     * = 100 and a* = b* = 0.
     */
    public static double[] argbToLab(int argb) {
        double fx;
        double fy;
        double fz;
        float[] xyz = argbToXyz(argb);
        double yR = xyz[1] / WHITE_POINT[1];
        if (yR > 0.008856451679035631) {
            fy = Math.cbrt(yR);
        } else {
            fy = (yR * 903.2962962962963 + 16.0) / 116.0;
        }

        double xr = xyz[0] / WHITE_POINT[0];
        if (xr > 0.008856451679035631) {
            fx = Math.cbrt(xr);
        } else {
            fx = (xr * 903.2962962962963 + 16.0) / 116.0;
        }

        double zr = xyz[2] / WHITE_POINT[2];
        if (zr > 0.008856451679035631) {
            fz = Math.cbrt(zr);
        } else {
            fz = (zr * 903.2962962962963 + 16.0) / 116.0;
        }

        return new double[] {fy * 116.0 - 16.0, (fx - fy) * 500.0, (fy - fz) * 200.0};
    }

    public static float srgbToLinear(float c) {
        // Inverse of linearToSrgb for channel values in 0–1.
        return c <= 0.04045f ? c / 12.92f : (float) Math.pow((c + 0.055f) / 1.055f, 2.4000000953674316d);
    }

    public static float argbToLStar(int argb) {
        return (float) (argbToLab(argb)[0]);
    }

    public static final float[] getWhitePoint() {
        // Returns a copy, so changes by callers do not reach WHITE_POINT.
        return Arrays.copyOf(WHITE_POINT, 3);
    }

    public static float[] argbToXyz(int argb) {
        float r = (srgbToLinear(red(argb) / 255f)) * 100f;
        float g = (srgbToLinear(green(argb) / 255f)) * 100f;
        float b = (srgbToLinear(blue(argb) / 255f)) * 100f;
        // The matrix rows sum to 0.95047, 1.0 and 1.08883, so pure white (100, 100, 100) lands
        // exactly on WHITE_POINT.
        float x = (0.41233894f * r + 0.35762063f * g + 0.18051042f * b);
        float y = (0.2126f * r + 0.7152f * g + 0.0722f * b);
        float z = (0.01932141f * r + 0.11916382f * g + 0.9503448f * b);
        return new float[]{x, y, z};
    }

    public static float lStarToY(float lstar) {
        // Uses the same L*→Y relation as labToArgb, on the 0–100 scale, e.g. L* = 100 gives
        // (116/116)³ × 100 = 100.
        float f1 = lstar > 8.0f ? (float) Math.pow((lstar + 16.0) / 116.0, 3.0) : lstar / 903.2963f;
        return 100.0f * f1;
    }
}
