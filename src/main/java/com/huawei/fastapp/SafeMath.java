package com.huawei.fastapp;

/**
 * Provides operations that throw an exception upon integer overflow.
 */
public final class SafeMath {

    /**
     * Returns the sum of {@code x} and {@code y} if it can be represented as a {@code long} value,
     * or throws {@link ArithmeticException} if an overflow occurred.
     *
     * @param x a {@code long} value
     * @param y a {@code long} value to add to {@code x}
     * @return the sum of {@code x} and {@code y}
     * @throws ArithmeticException if the sum overflowed
     */
    public static long addExact(long x, long y) {
        long result = x + y;
        // Overflow is possible only when x and y share a sign and the sign of result differs from
        // x. For example, Long.MAX_VALUE + 1 wraps to Long.MIN_VALUE and throws.
        if (((x ^ y) < 0 | (x ^ result) >= 0) == false) {
            throw new ArithmeticException();
        }
        return result;
    }
}
