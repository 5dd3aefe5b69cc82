package com.huawei.flexiblelayout;

import androidx.annotation.NonNull;

/**
 * Arithmetic of the expression operators on boxed numbers.
 */
public final class NumberOps {
    private NumberOps() {
    }

    /**
     * The remainder: a Long when both numbers are integral (ArithmeticException for a zero
     * divisor), else a Double.
     */
    public static Number modulo(@NonNull Number left, @NonNull Number right) {
        if (isIntegral(left) && isIntegral(right)) {
            return left.longValue() % right.longValue();
        }
        return left.doubleValue() % right.doubleValue();
    }

    private static boolean isIntegral(Number number) {
        return number instanceof Long || number instanceof Integer || number instanceof Short
                || number instanceof Byte;
    }
}
