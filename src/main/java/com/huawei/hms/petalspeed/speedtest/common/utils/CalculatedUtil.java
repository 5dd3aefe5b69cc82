/*
 * Does exact decimal arithmetic on any objects by parsing their String.valueOf text into
 * BigDecimal, so an argument whose text is not a number makes the constructor throw
 * NumberFormatException.
 */
package com.huawei.hms.petalspeed.speedtest.common.utils;

import androidx.annotation.NonNull;

import java.math.BigDecimal;

public class CalculatedUtil {
    public static BigDecimal add(@NonNull Object a, @NonNull Object b) {
        return new BigDecimal(String.valueOf(a)).add(new BigDecimal(String.valueOf(b)));
    }

    public static BigDecimal divide(@NonNull Object a, @NonNull Object b) {
        BigDecimal bigA = new BigDecimal(String.valueOf(a));
        BigDecimal bigB = new BigDecimal(String.valueOf(b));
        // With no scale given, divide returns the exact quotient, so 1 / 4 gives 0.25; a zero
        // divisor or a non-terminating result such as 1 / 3 throws ArithmeticException and yields
        // 0.
        try {
            return bigA.divide(bigB);
        } catch (ArithmeticException ex) {
            return new BigDecimal("0");
        }
    }

    public static BigDecimal multiply(@NonNull Object a, @NonNull Object b) {
        return new BigDecimal(String.valueOf(a)).multiply(new BigDecimal(String.valueOf(b)));
    }

    public static BigDecimal subtract(@NonNull Object a, @NonNull Object b) {
        return new BigDecimal(String.valueOf(a)).subtract(new BigDecimal(String.valueOf(b)));
    }
}
