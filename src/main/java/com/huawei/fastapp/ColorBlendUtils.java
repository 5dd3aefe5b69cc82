/*
 * Blends and harmonizes ARGB colors by passing them through perceptual color models. blendColors
 * interpolates the CAM16-UCS coordinates of two colors. blendColorsHct keeps only the hue of that
 * blend. harmonizeColor moves one color's hue toward another's by a capped amount, and
 * getRotationDirection picks which way around the hue circle that move goes.
 */
package com.huawei.fastapp;

/**
 * Utilities for blending colors.
 */
public final class ColorBlendUtils {

    /**
     * Interpolates between two colors in a uniform color space.
     */
    public static int blendColors(int from, int to, float blendFactor) {
        Cam16Color fromCam = Cam16Color.fromColor(from);
        Cam16Color to2Cam = Cam16Color.fromColor(to);
        float fromJ = fromCam.getJStar();
        float fromA = fromCam.getAStar();
        float fromB = fromCam.getBStar();
        float toJ = to2Cam.getJStar();
        float toA = to2Cam.getAStar();
        float toB = to2Cam.getBStar();
        // Each coordinate is interpolated linearly: with fromJ 40, toJ 60 and blendFactor 0.25,
        // newJ is 40 + 20 × 0.25 = 45. Factors outside 0 to 1 are not clamped, so they
        // extrapolate.
        float newJ = fromJ + (toJ - fromJ) * blendFactor;
        float newA = fromA + (toA - fromA) * blendFactor;
        float newB = fromB + (toB - fromB) * blendFactor;
        return Cam16Color.fromUcs(newJ, newA, newB).toArgbDefault();
    }

    /**
     * Takes the hue of the blended color and keeps the chroma and tone of "from".
     */
    public static int blendColorsHct(int from, int to, float blendFactor) {
        // Only the hue of the blended color is kept. Chroma comes from the CAM16 view of from and
        // tone from its L* value, so the result keeps the colorfulness and lightness of from.
        int newColor = blendColors(from, to, blendFactor);
        Cam16Color newCam = Cam16Color.fromColor(newColor);
        Cam16Color fromCam = Cam16Color.fromColor(from);
        return HctColor.create(newCam.getHue(), fromCam.getChroma(),
            ColorSpaceUtils.argbToLStar(from)).toInt();
    }

    public static final float MAX_HUE_SHIFT = 15.0f;

    public static final float BLEND_FACTOR = 0.5f;

    /**
     * Rotates the hue of colorC towards the hue of colorP by at most MAX_HUE_SHIFT degrees,
     * keeping the chroma and tone of colorC.
     */
    public static int harmonizeColor(int colorC, int colorP) {
        HctColor color = HctColor.fromInt(colorC);
        HctColor primary = HctColor.fromInt(colorP);

        float fromHue = color.getHue();
        float toHue = primary.getHue();
        float diff = ColorTransfer2.differenceDegrees(fromHue, toHue);
        // Half the hue difference, capped: a difference of 20 gives a shift of 10, while 40 gives
        // 20, which is cut to MAX_HUE_SHIFT, 15.
        float diffToUse = Math.min(diff * BLEND_FACTOR, MAX_HUE_SHIFT);
        // diffToUse gives only the size of the shift. The sign comes from getRotationDirection,
        // and the sum passes through sanitizeDegrees before the color is rebuilt with the original
        // chroma and tone.
        float outputHue = ColorTransfer2
            .sanitizeDegrees(fromHue + diffToUse * getRotationDirection(fromHue, toHue));
        return HctColor.create(outputHue, color.getChroma(), color.getTone()).toInt();
    }

    /**
     * Returns +1 or -1 from the sign of whichever difference is smallest in magnitude: the raw
     * difference, or the same shifted by +360 or by -360. That is the shorter way around the
     * circle, and ties favour the raw difference. Example: from 350 to 10 gives -340, 20 and -700;
     * 20 is smallest, so the result is +1 and the hue rises past 360.
     */
    public static float getRotationDirection(float fromHue, float toHue) {
        float increasingDifference = toHue - fromHue;
        float decreasingDifference = toHue - fromHue + 360.0f;
        float decreasingDifference2 = toHue - fromHue - 360.0f;

        float direction;

        if (Math.abs(increasingDifference) <= Math.abs(decreasingDifference)
            && Math.abs(increasingDifference) <= Math.abs(decreasingDifference2)) {
            direction = increasingDifference >= 0.0 ? 1.0f : -1.0f;
        } else if (Math.abs(decreasingDifference) <= Math.abs(increasingDifference)
            && Math.abs(decreasingDifference) <= Math.abs(decreasingDifference2)) {
            direction = decreasingDifference >= 0.0 ? 1.0f : -1.0f;
        } else {
            direction = decreasingDifference2 >= 0.0 ? 1.0f : -1.0f;
        }

        return direction;
    }
}
