/*
 * Float arithmetic done through BigDecimal so that decimal inputs are combined exactly. Each
 * public method turns its operands into their shortest decimal text through toText, builds
 * BigDecimals from that text, and lets compute apply one operation before narrowing the result
 * back to float. Because the text is parsed instead of the raw float, 0.1f becomes exactly 0.1,
 * and 0.1f plus 0.2f yields the float nearest 0.3.
 */
package com.huawei.fastapp.utils;

import java.math.BigDecimal;

/**
 * 提供精确的浮点数计算方法
 *
 */
public class FloatCalculator {
    /**
     * 提供精确的浮点数的加减乘除方法
     * 该类中的方法均不会修改输入参数
     */

    private static final int OP_ADD = 1; // 加

    private static final int OP_SUBTRACT = 2; // 减

    private static final int OP_MULTIPLY = 3; // 乘

    private static final int OP_DIVIDE = 4; // 除

    /**
     * 提供精确的加法运算
     *
     * @param value1 加数数组
     * @return 所有加数的和
     */
    public static float sumAll(float... value1) {
        // A null or empty array sums to 0.
        float result = 0f;
        if (value1 != null && value1.length > 0) {
            // A single value is returned as given, without the decimal round trip.
            if (value1.length == 1) {
                return value1[0];
            } else {
                for (float v : value1) {
                    // The running float result is parsed again at each step, so the sum is
                    // narrowed to float after every addition: for 0.1, 0.2 and 0.3 the steps give
                    // 0.1, 0.3 and 0.6.
                    result = compute(new BigDecimal(toText(result)), new BigDecimal(toText(v)), OP_ADD);
                }
                return result;
            }
        } else {
            return result;
        }
    }

    /**
     * 提供精确的减法运算
     *
     * @param value1 被减数
     * @param value2 减数
     * @return 两个参数的差
     */
    public static float subtract(float value1, float value2) {
        return compute(new BigDecimal(toText(value1)), new BigDecimal(toText(value2)), OP_SUBTRACT);
    }

    /**
     * 提供精确的乘法运算
     *
     * @param value1 被乘数
     * @param value2 乘数
     * @return 两个参数的积
     */
    public static float multiply(float value1, float value2) {
        return compute(new BigDecimal(toText(value1)), new BigDecimal(toText(value2)), OP_MULTIPLY);
    }

    /**
     * 提供精确的乘法运算
     *
     * @param value1 被乘数数组
     * @return 所有参数数组的积
     */
    public static float multiplyAll(float... value1) {
        if (value1 != null && value1.length > 0) {
            if (value1.length == 1) {
                return value1[0];
            } else {
                // The product starts at 1, so the first factor is multiplied in unchanged.
                float result = 1f;
                for (float v : value1) {
                    result = compute(new BigDecimal(toText(result)), new BigDecimal(toText(v)), OP_MULTIPLY);
                }
                return result;
            }
        } else {
            // A null or empty array gives 0 here, not the 1 an empty product would give.
            return 0;
        }
    }

    /**
     * 提供精确的除法运算，当不能除尽时，小数点后保留5位
     *
     * @param value1 被除数
     * @param value2 除数
     * @return 两个参数的商
     */
    public static float divide(float value1, float value2) {
        // A zero divisor makes BigDecimal.divide throw ArithmeticException.
        return compute(new BigDecimal(toText(value1)), new BigDecimal(toText(value2)), OP_DIVIDE);
    }

    /**
     * 提供精确的除法运算
     */
    public static float divide(float value1, int value2) {
        return compute(new BigDecimal(toText(value1)), new BigDecimal(toText(value2)), OP_DIVIDE);
    }

    /**
     * 提供精确的减法运算
     */
    public static float subtract(float value1, double value2) {
        return compute(new BigDecimal(toText(value1)), new BigDecimal(toText(value2)), OP_SUBTRACT);
    }

    /**
     * 提供精确的乘法运算
     */
    public static float multiply(double value1, float value2) {
        return compute(new BigDecimal(toText(value1)), new BigDecimal(toText(value2)), OP_MULTIPLY);
    }

    /**
     * 提供精确的减法运算
     */
    public static float subtract(int value1, float value2) {
        return compute(new BigDecimal(toText(value1)), new BigDecimal(toText(value2)), OP_SUBTRACT);
    }

    /**
     * 提供精确的乘法运算
     */
    public static float multiply(int value1, float value2) {
        return compute(new BigDecimal(toText(value1)), new BigDecimal(toText(value2)), OP_MULTIPLY);
    }

    /**
     * 提供精确的除法运算
     */
    public static float divide(int value1, float value2) {
        return compute(new BigDecimal(toText(value1)), new BigDecimal(toText(value2)), OP_DIVIDE);
    }

    /**
     * 提供精确的除法运算
     */
    public static float divide(long value1, float value2) {
        return compute(new BigDecimal(toText(value1)), new BigDecimal(toText(value2)), OP_DIVIDE);
    }

    private static String toText(int i) {
        return Integer.toString(i);
    }

    private static String toText(long i) {
        return Long.toString(i);
    }

    /**
     * Float.toString gives the shortest decimal that maps back to the same float. Very large or
     * very small values come out in E notation such as 1.0E10, which the BigDecimal string
     * constructor also accepts.
     */
    private static String toText(float i) {
        return Float.toString(i);
    }

    /**
     * A double operand keeps its double precision through this text until compute narrows the
     * result to float.
     */
    private static String toText(double i) {
        return Double.toString(i);
    }

    private static float compute(BigDecimal big1, BigDecimal big2, int method) {
        float result;
        switch (method) {
            case OP_ADD:
                result = big1.add(big2).floatValue();
                break;
            case OP_SUBTRACT:
                result = big1.subtract(big2).floatValue();
                break;
            case OP_MULTIPLY:
                result = big1.multiply(big2).floatValue();
                break;
            case OP_DIVIDE:
                // The quotient is rounded half up to five decimal places before narrowing, so 1
                // divided by 3 gives 0.33333 and 2 divided by 3 gives 0.66667.
                result = big1.divide(big2, 5, BigDecimal.ROUND_HALF_UP).floatValue();
                break;
            // Any operation code other than the four known ones falls back to addition.
            default:
                result = big1.add(big2).floatValue();
                break;
        }
        return result;
    }
}
