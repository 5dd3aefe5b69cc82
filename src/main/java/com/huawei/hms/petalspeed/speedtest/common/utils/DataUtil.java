/*
 * Does float and double arithmetic through BigDecimal.valueOf, which uses each double's shortest
 * decimal text, so 0.1 + 0.2 gives exactly 0.3 before narrowing to float.
 */
package com.huawei.hms.petalspeed.speedtest.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DataUtil {
    public static final String tag = "DataUtil";

    public static float add(double value1, double value2) {
        BigDecimal v1 = BigDecimal.valueOf(value1);
        return v1.add(BigDecimal.valueOf(value2)).floatValue();
    }

    public static float divide(double value1, double value2) {
        float result = 0.0F;
        // A zero on either side returns 0 without dividing, so 0 / 5 and 5 / 0 both give 0;
        // otherwise 10 / 3 gives 3.33 and 2 / 3 gives 0.67.
        if (value1 != 0.0D && value2 != 0.0D) {
            BigDecimal v1 = BigDecimal.valueOf(value1);
            // scale 2, rounding mode 4 (half up)
            result = v1.divide(BigDecimal.valueOf(value2), 2, 4).floatValue();
        }

        return result;
    }

    public static float divideNoFomart(double value1, double value2) {
        float result = 0.0F;
        if (value1 != 0.0D && value2 != 0.0D) {
            BigDecimal v1 = BigDecimal.valueOf(value1);
            // No scale is passed, so the quotient keeps the dividend's scale and rounds toward
            // positive infinity: 10.0 / 3 gives 3.4, and 7.25 / 2 gives 3.63.
            result = v1.divide(BigDecimal.valueOf(value2), RoundingMode.CEILING).floatValue();
        }

        return result;
    }

    public static double divide2Double(double value1, double value2) {
        double result = 0.0D;
        // Uses the same zero guard and two-decimal rounding as divide, but returns a double.
        if (value1 != 0.0D && value2 != 0.0D) {
            BigDecimal v1 = BigDecimal.valueOf(value1);
            // scale 2, rounding mode 4 (half up)
            result = v1.divide(BigDecimal.valueOf(value2), 2, 4).doubleValue();
        }

        return result;
    }

    public static float multiply(double value1, double value2) {
        BigDecimal v1 = BigDecimal.valueOf(value1);
        return v1.multiply(BigDecimal.valueOf(value2)).floatValue();
    }

    public static float subtract(double value1, double value2) {
        BigDecimal v1 = BigDecimal.valueOf(value1);
        return v1.subtract(BigDecimal.valueOf(value2)).floatValue();
    }
}
