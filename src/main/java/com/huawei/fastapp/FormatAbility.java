package com.huawei.fastapp;

import com.huawei.fastapp.quickcard.ability.framework.QuickMethod;

import java.math.BigDecimal;

/**
 * The quick-card format methods: string formatting and rounding of numbers by a rounding mode name
 * (the names of {@link NumberFormatUtils#roundingModes}).
 */
public interface FormatAbility {
    @QuickMethod
    String format(String format, Object... args);

    @QuickMethod
    long format(double num);

    @QuickMethod
    long format(BigDecimal num);

    @QuickMethod
    long format(double num, String roundMode);

    @QuickMethod
    long format(BigDecimal num, String roundMode);

    @QuickMethod
    double format(double num, int pointDigit);

    @QuickMethod
    double format(BigDecimal num, int pointDigit);

    @QuickMethod
    double format(double num, int pointDigit, String roundMode);

    @QuickMethod
    double format(BigDecimal num, int pointDigit, String roundMode);
}
