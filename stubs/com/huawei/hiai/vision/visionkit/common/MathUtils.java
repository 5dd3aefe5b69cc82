// Stand-in for the vision kit's float helper: whether two floats are equal within a small tolerance.
package com.huawei.hiai.vision.visionkit.common;

public final class MathUtils {
    private static final float EPSILON = 1.0e-6f;

    private MathUtils() {
    }

    /** True when a and b differ by less than the tolerance. */
    public static boolean abs(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }
}
