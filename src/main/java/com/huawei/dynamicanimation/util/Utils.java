/*
 * Non-instantiable holder of a float zero check with a 0.00001 tolerance.
 */
package com.huawei.dynamicanimation.util;

/**
 * Utils class, Util Methods Set
 */
public class Utils {
    private static final float FLOAT_ZERO = 0.00001f;

    private Utils() {}

    public static boolean isFloatZero(float value) {
        // The comparison is strict, so 0.000005 counts as zero but 0.00001 does not.
        return Math.abs(value) < FLOAT_ZERO;
    }
}
