/*
 * Performs float and int arithmetic through BigDecimal to avoid binary float drift. Each operand
 * is first turned into its decimal string, so 0.1f becomes "0.1" rather than its long binary
 * expansion. Then calculate applies the chosen operation and narrows the result back to Float.
 */
package com.huawei.fastapp

import java.math.BigDecimal

object DecimalCalculator {
    const val OP_ADD = 1
    const val OP_SUBTRACT = 2
    const val OP_MULTIPLY = 3
    const val OP_DIVIDE = 4

    fun divide(num1: Float, num2 : Float): Float {
        return calculate(BigDecimal(floatToString(num1)),
                BigDecimal(floatToString(num2)), OP_DIVIDE)
    }

    fun subtract(num1: Float, num2: Float): Float {
        return calculate(BigDecimal(floatToString(num1)),
                BigDecimal(floatToString(num2)), OP_SUBTRACT)
    }

    fun subtractIntFromFloat(num1: Float, num2: Int): Float {
        return calculate(BigDecimal(floatToString(num1)),
                BigDecimal(intToString(num2)), OP_SUBTRACT)
    }

    fun divideIntByFloat(num1: Int, num2: Float): Float {
        return calculate(BigDecimal(intToString(num1)),
                BigDecimal(floatToString(num2)), OP_DIVIDE)
    }

    fun multiplyIntByFloat(num1: Int, num2: Float): Float {
        return calculate(BigDecimal(intToString(num1)),
                BigDecimal(floatToString(num2)), OP_MULTIPLY)
    }

    /**
     * NaN and the infinities give strings that BigDecimal cannot parse, so those inputs throw
     * NumberFormatException.
     */
    fun floatToString(num: Float) = "$num"

    fun intToString(num: Int) = "$num"

    fun calculate(num1: BigDecimal, num2: BigDecimal, computeFlag: Int): Float {
        return when (computeFlag) {
            OP_ADD -> num1.add(num2).toFloat()
            OP_SUBTRACT -> num1.subtract(num2).toFloat()
            OP_MULTIPLY -> num1.multiply(num2).toFloat()
            // Division keeps five decimal places rounded half up, so 1 / 3 gives 0.33333, and a
            // zero divisor throws ArithmeticException.
            OP_DIVIDE -> num1.divide(num2, 5, BigDecimal.ROUND_HALF_UP)
                    .toFloat()
            else -> num1.add(num2).toFloat()
        }
    }
}
