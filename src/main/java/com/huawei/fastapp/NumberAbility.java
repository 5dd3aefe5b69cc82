/*
 * Declares the number methods a quick card can call, each marked @QuickMethod, with overloads for
 * long, double and BigDecimal so that a card value of each numeric kind finds a match; the
 * parseInt and toString overloads take an extra int, named radius, as the radix.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.quickcard.ability.framework.QuickMethod;

import java.math.BigDecimal;

/**
 * The quick-card number methods, named as in JavaScript, for the integer, float and decimal values
 * that a card expression hands in.
 */
public interface NumberAbility {
    @QuickMethod
    boolean isFinite(long value);

    @QuickMethod
    boolean isFinite(double value);

    @QuickMethod
    boolean isFinite(BigDecimal value);

    @QuickMethod
    boolean isNaN(long value);

    @QuickMethod
    boolean isNaN(double value);

    @QuickMethod
    boolean isNaN(BigDecimal value);

    @QuickMethod
    double parseFloat(String value);

    @QuickMethod
    double parseFloat(long num);

    /**
     * Unlike parseFloat, this returns a boxed Long, which can carry null where a double result
     * would carry NaN.
     */
    @QuickMethod
    Long parseInt(String value);

    @QuickMethod
    Long parseInt(String value, int radius);

    @QuickMethod
    String toString(long number);

    @QuickMethod
    String toString(long src, int radius);

    @QuickMethod
    String toString(double value);

    @QuickMethod
    String toString(double value, int radius);

    @QuickMethod
    String toString(BigDecimal value);

    @QuickMethod
    String toString(BigDecimal value, int radius);
}
