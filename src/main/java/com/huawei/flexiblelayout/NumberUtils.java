package com.huawei.flexiblelayout;

import androidx.annotation.NonNull;

/**
 * Number helpers of the expression operators.
 */
public final class NumberUtils {
    private NumberUtils() {
    }

    /**
     * Compares two numbers by value: as longs when both are integral, else as doubles.
     */
    public static int compare(@NonNull Number left, @NonNull Number right) {
        if (isIntegral(left) && isIntegral(right)) {
            return Long.compare(left.longValue(), right.longValue());
        }
        return Double.compare(left.doubleValue(), right.doubleValue());
    }

    private static boolean isIntegral(Number number) {
        return number instanceof Long || number instanceof Integer || number instanceof Short
                || number instanceof Byte;
    }
}
