/*
 * Converts colours between packed ARGB ints, sRGB, CIE XYZ on a 0–100 scale and CIE L*a*b*, all
 * relative to the shared whitePoint. Lab and L* conversions go through XYZ: argbToLab decodes
 * gamma with gammaDecode, applies the RGB-to-XYZ matrix in argbToXyz, then the Lab formulas. The
 * reverse path, labToArgb or lstarToArgb to xyzToArgb, uses the inverse matrix, gammaEncode and
 * clamping. It also holds a per-key cache of sampled bitmap colours, plus helpers that scale alpha
 * or brightness.
 */
package com.huawei.fastapp;

import android.graphics.Bitmap;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ColorUtils {

    /**
     * Alpha, red and green bits are masked away; only the low byte is kept.
     */
    public static int blue(int argb) {
        return argb & 255;
    }

    /**
     * sRGB transfer curve from linear light to encoded value; the exponent is 1/2.4, and a linear
     * segment is used near black. For example, 1.0 gives 1.0 and 0.002 gives about 0.0258.
     */
    public static float gammaEncode(float linear) {
        return linear <= 0.0031308f ? linear * 12.92f : (((float) Math.pow(linear, 0.4166666567325592d))
                * 1.055f) - 0.055f;
    }

    public static int green(int argb) {
        // For 0xFF336699, masking with 0xFF00 and shifting by 8 gives 0x66 (102).
        return (argb & 65280) >> 8;
    }

    /**
     * Alpha is dropped and lowercase hex is used, so 0x80336699 gives "#336699".
     */
    public static String toHexString(int color) {
        return String.format("#%02x%02x%02x", new Object[]{Integer.valueOf(red(color)), Integer.valueOf(green(color)),
                Integer.valueOf(blue(color))});
    }

    /**
     * Inverts the Lab formulas to get fx, fy and fz, then cubes each one. A cube at or below the
     * CIE epsilon switches to the linear segment with kappa 903.296.
     */
    public static int labToArgb(double lstar, double aStar, double bStar) {
        double d = (lstar + 16.0d) / 116.0d;
        double fx = (aStar / 500.0d) + d;
        double fy = d;
        double fz = d - (bStar / 200.0d);
        double nxyz = fx * fx * fx;
        boolean xyzUsesCbrt = nxyz > 0.008856451679035631d;
        if (!xyzUsesCbrt) {
            nxyz = ((fx * 116.0d) - 16.0d) / 903.2962962962963d;
        }
        // L* > 8 is the same cut as fy cubed > epsilon, since epsilon times kappa is 8.
        double y = lstar > 8.0d ? fy * fy * fy : lstar / 903.2962962962963d;
        double nxyz2 = fz * fz * fz;
        double z = nxyz2 > 0.008856451679035631d ? nxyz2 : ((fz * 116.0d) - 16.0d) / 903.2962962962963d;
        // The f values are relative to reference white, so each is scaled by whitePoint to give
        // XYZ on the 0–100 scale that xyzToArgb expects.
        return xyzToArgb((float) (nxyz * ((double) whitePoint[0])), (float) (y * ((double) whitePoint[1])),
                (float) (z * ((double) whitePoint[2])));
    }

    /**
     * Returns the neutral grey with the given L*: with a* = b* = 0, fx = fy = fz, so X, Y and Z
     * are the same fraction of white. For example, L* 50 gives fy 0.569, a cube of 0.184, and
     * #777777.
     */
    public static int lstarToArgb(float lstar) {
        float fy = (lstar + 16.0f) / 116.0f;
        float fy3 = fy * fy * fy;
        boolean yUsesCbrt = fy3 > 0.008856452f;
        float y = lstar > 8.0f ? fy3 : lstar / 903.2963f;
        float nxyz = yUsesCbrt ? fy3 : ((fy * 116.0f) - 16.0f) / 903.2963f;
        float z = yUsesCbrt ? fy3 : ((fy * 116.0f) - 16.0f) / 903.2963f;
        float[] fArr = whitePoint;
        return xyzArrayToArgb(new float[]{nxyz * fArr[0], y * fArr[1], z * fArr[2]});
    }

    public static int toArgb(int red, int green, int blue) {
        // Each channel is masked to 8 bits and alpha is forced to 0xFF.
        return (red & 255) << 16 | 0xff000000 | (green & 255) << 8 | (blue & 255);
    }

    public static int xyzArrayToArgb(float[] xyz) {
        return xyzToArgb(xyz[0], xyz[1], xyz[2]);
    }

    /**
     * XYZ is divided by 100, multiplied by the inverse sRGB matrix and gamma-encoded. Out-of-gamut
     * input yields components outside 0–1, so rounding is followed by a clamp to 0–255.
     */
    public static int xyzToArgb(float x, float y, float z) {
        float x2 = x / 100.0f;
        float y2 = y / 100.0f;
        float z2 = z / 100.0f;
        float b = gammaEncode((x2 * 0.0557f) + ((-0.204f) * y2) + (1.057f * z2));
        float g = gammaEncode((((-0.9689f) * x2) + (1.8758f * y2)) + (0.0415f * z2));
        float r = gammaEncode((x2 * 3.2406f) + ((-1.5372f) * y2) + ((-0.4986f) * z2));
        return toArgb(Math.max(Math.min(255, Math.round(255.0f * r)), 0),
                Math.max(Math.min(255, Math.round(g * 255.0f)), 0), Math.max(Math.min(255, Math.round(b * 255.0f)),
                0));
    }

    /**
     * Each XYZ component is divided by its whitePoint entry. The cube root is used above epsilon,
     * and (kappa·t + 16)/116 is used below it. Then L = 116fy − 16, a = 500(fx − fy) and b =
     * 200(fy − fz); opaque white gives about (100, 0, 0).
     */
    public static double[] argbToLab(int argb) {
        float[] xyz = argbToXyz(argb);
        float y = xyz[1];
        float[] fArr = whitePoint;
        boolean yUsesCbrt = ((double) (y / fArr[1])) > 0.008856451679035631d;
        double fy = yUsesCbrt ? Math.cbrt((double) (xyz[1] / fArr[1])) :
                ((((double) (xyz[1] / fArr[1])) * 903.2962962962963d) + 16.0d) / 116.0d;
        boolean xUsesCbrt = ((double) (xyz[0] / whitePoint[0])) > 0.008856451679035631d;
        double fx = xUsesCbrt ? Math.cbrt((double) (xyz[0] / whitePoint[0])) :
                ((((double) (xyz[0] / whitePoint[0])) * 903.2962962962963d) + 16.0d) / 116.0d;
        boolean zUsesCbrt = ((double) (xyz[2] / whitePoint[2])) > 0.008856451679035631d;
        double fz = zUsesCbrt ? Math.cbrt((double) (xyz[2] / whitePoint[2])) :
                ((((double) (xyz[2] / whitePoint[2])) * 903.2962962962963d) + 16.0d) / 116.0d;
        return new double[]{(116.0d * fy) - 16.0d, (fx - fy) * 500.0d, (fy - fz) * 200.0d};
    }

    /**
     * Inverse of gammaEncode: the linear segment holds up to 0.04045, and above that ((c +
     * 0.055)/1.055)^2.4 is used.
     */
    public static float gammaDecode(float component) {
        return component <= 0.04045f ? component / 12.92f : (float) Math.pow((double) ((component
                + 0.055f) / 1.055f), 2.4000000953674316d);
    }

    /**
     * Runs the full Lab conversion and keeps only L.
     */
    public static float argbToLstar(int argb) {
        return (float) argbToLab(argb)[0];
    }

    /**
     * Writes to the returned copy don't reach whitePoint, but the field itself is public.
     */
    public static final float[] getWhitePoint() {
        return Arrays.copyOf(whitePoint, 3);
    }

    public static int red(int argb) {
        return (argb & 16711680) >> 16;
    }

    /**
     * Channels are decoded to linear light and scaled by 100, so white's Y is 100 to match
     * whitePoint[1]; alpha is ignored.
     */
    public static float[] argbToXyz(int argb) {
        float r = gammaDecode(((float) red(argb)) / 255.0f) * 100.0f;
        float g = gammaDecode(((float) green(argb)) / 255.0f) * 100.0f;
        float b = gammaDecode(((float) blue(argb)) / 255.0f) * 100.0f;
        return new float[]{(((r * 0.41233894f) + (0.35762063f * g)) + (0.18051042f * b)), (((r * 0.2126f) + (0.7152f
                * g)) + (b * 0.0722f)), (((r * 0.01932141f) + (0.11916382f * g)) + (0.9503448f * b))};
    }

    /**
     * Y on the 0–100 scale: L* 100 gives 100, and L* 8 gives 8/903.296·100 ≈ 0.886.
     */
    public static float lstarToY(float lstar) {
        return (lstar > 8.0f ? (float) Math.pow((lstar + 16.0d) / 116.0d, 3.0d) : lstar / 903.2963f) *
                100.0f;
    }

    /**
     * D65 reference white on the 0–100 scale, read by every Lab and L* conversion here.
     */
    public static final float[] whitePoint = new float[]{95.047f, 100.0f, 108.883f};

    /**
     * The colour with its alpha scaled by a fraction from 0 to 1 (MaterialColorUtils.withAlpha takes
     * 0 to 255); e.g. opaque white with 0.3f gives white at 30% opacity.
     */
    public static int withAlpha(int color, float alpha) {
        // The unsigned shift keeps alpha in 0–255 without sign extension; for example, 255 × 0.3 =
        // 76.5 rounds to 77.
        int scaled = Math.round((color >>> 24) * alpha);
        return (color & 0x00FFFFFF) | (scaled << 24);
    }

    /**
     * The sampled colour of each card image by its cache key, so that rebinding a card doesn't sample the image again.
     */
    private static final Map<String, Integer> BITMAP_COLORS = new ConcurrentHashMap<>();

    /**
     * The image's average colour (ColorUtils4.getBitmapColor), kept under cacheKey; a null key isn't kept.
     */
    public static int getBitmapColor(String cacheKey, Bitmap bitmap) {
        // ConcurrentHashMap rejects null keys, so an unkeyed request samples the bitmap each time.
        if (cacheKey == null) {
            return ColorUtils4.getBitmapColor(bitmap);
        }
        // Entries are only ever added here, so a key keeps its first sampled colour even if a
        // later bitmap differs.
        Integer color = BITMAP_COLORS.get(cacheKey);
        if (color == null) {
            color = ColorUtils4.getBitmapColor(bitmap);
            BITMAP_COLORS.put(cacheKey, color);
        }
        return color;
    }

    /**
     * The colour with red, green and blue scaled by factor (0.8 gives a 20% darker shade); alpha is kept.
     */
    public static int adjustColor(int color, float factor) {
        // Only the upper bound is clamped, so factors above 1 saturate; for example, 200 × 1.5 =
        // 300 becomes 255.
        int red = Math.min(255, Math.round(((color >> 16) & 0xff) * factor));
        int green = Math.min(255, Math.round(((color >> 8) & 0xff) * factor));
        int blue = Math.min(255, Math.round((color & 0xff) * factor));
        // Alpha comes unchanged from the input colour.
        return (color & 0xff000000) | (red << 16) | (green << 8) | blue;
    }
}
