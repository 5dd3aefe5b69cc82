package com.huawei.fastapp;

/**
 * Hue-angle and interpolation helpers of the colour-appearance code (HctColor, ColorBlendUtils,
 * AppearanceModel).
 */
public final class ColorTransfer2 {
    private ColorTransfer2() {
    }

    /**
     * The angle brought into [0, 360): 370 gives 10, -10 gives 350.
     */
    public static float sanitizeDegrees(float degrees) {
        float result = degrees % 360.0f;
        return result < 0.0f ? result + 360.0f : result;
    }

    /**
     * The shorter way round the hue circle between two angles, in [0, 180].
     */
    public static float differenceDegrees(float first, float second) {
        return 180.0f - Math.abs(Math.abs(first - second) - 180.0f);
    }

    /**
     * The value the given fraction of the way from start to end (0 gives start, 1 gives end).
     */
    public static float interpolate(float start, float end, float fraction) {
        return start + (end - start) * fraction;
    }
}
