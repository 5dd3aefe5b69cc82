package com.huawei.quickapp.framework.dom.flex;

/**
 * Float comparisons of layout values, where NaN means undefined.
 */
public class FloatUtil {
    private static final float EPSILON = .00001f;

    public static boolean isUndefined(float value) {
        return Float.isNaN(value);
    }

    /**
     * Two undefined values are equal; otherwise equal within a small epsilon.
     */
    public static boolean floatsEqual(float f1, float f2) {
        if (Float.isNaN(f1) || Float.isNaN(f2)) {
            return Float.isNaN(f1) && Float.isNaN(f2);
        }
        return Math.abs(f2 - f1) < EPSILON;
    }
}
