/*
 * Wraps a long as an operand for an expression evaluator. It builds new result objects for unary
 * minus, for comparisons and for arithmetic against another LongValue, a DoubleValue or a
 * StringToken. Operators arrive as ints: a one-character operator is its char code, and a
 * two-character operator packs its first char into the upper 16 bits and its second into the
 * lower. An unsupported operator yields null rather than an exception.
 */
package com.huawei.fastapp;

/**
 * 长整数值
 */
public class LongValue {
    /**
     * 值
     */
    public long value;

    /**
     * 创建实例
     *
     * @param value 值
     */
    public LongValue(long value) {
        this.value = value;
    }

    /**
     * 返回整数值
     *
     * @return 整数值
     */
    public int intValue() {
        // The narrowing cast keeps only the low 32 bits, so 4294967297L becomes 1.
        return (int) value;
    }

    public Object unaryOp(int operator) {
        switch (operator) {
            case '-':
                // Negating Long.MIN_VALUE overflows back to Long.MIN_VALUE.
                return new LongValue(-value);
        }
        return null;
    }

    public Object applyLongOp(int operator, LongValue operand) {
        switch (operator) {
            case '<':
                return new BooleanHolder(value < operand.value);
            case '>':
                return new BooleanHolder(value > operand.value);
        }
        switch (operator) {
            // For example, '=' is 61, so "==" is 61 << 16 | 61 = 3997757. Single-char cases cannot
            // collide with these, because char codes stay below 65536.
            case ('=' << 16 | '='): // ==
                return new BooleanHolder(value == operand.value);
            case ('!' << 16 | '='): // !=
                return new BooleanHolder(value != operand.value);
            case ('<' << 16 | '='): // <=
                return new BooleanHolder(value <= operand.value);
            case ('>' << 16 | '='): // >=
                return new BooleanHolder(value >= operand.value);
        }

        switch (operator) {
            case '+':
                return new LongValue(value + operand.value);
            case '-':
                return new LongValue(value - operand.value);
            case '*':
                return new LongValue(value * operand.value);
            case '/':
                // Long division truncates toward zero, so -7 / 2 gives -3. A zero operand throws
                // ArithmeticException, and so does % below.
                return new LongValue(value / operand.value);
            case '%':
                return new LongValue(value % operand.value);
        }
        return null;
    }

    public Object applyDoubleOp(int operator, DoubleValue operand) {
        switch (operator) {
            case '<':
                // The long is widened to double before comparing, so values above 2^53 can lose
                // precision.
                return new BooleanHolder(value < operand.value);
            case '>':
                return new BooleanHolder(value > operand.value);
        }
        switch (operator) {
            case ('=' << 16 | '='): // ==
                return new BooleanHolder(value == operand.value);
            case ('!' << 16 | '='): // !=
                return new BooleanHolder(value != operand.value);
            case ('<' << 16 | '='): // <=
                return new BooleanHolder(value <= operand.value);
            case ('>' << 16 | '='): // >=
                return new BooleanHolder(value >= operand.value);
        }

        switch (operator) {
            case '+':
                // Mixed arithmetic always yields a DoubleValue, even when the result is whole.
                return new DoubleValue(value + operand.value);
            case '-':
                return new DoubleValue(value - operand.value);
            case '*':
                return new DoubleValue(value * operand.value);
            case '/':
                // Double division by 0.0 yields Infinity or NaN instead of throwing.
                return new DoubleValue(value / operand.value);
            case '%':
                return new DoubleValue(value % operand.value);
        }
        return null;
    }


    public Object applyStringOp(int operator, StringToken operand) {
        switch (operator) {
            case '+':
                // With a string operand, '+' is the only supported operator.
                return new StringToken(value + operand.value);
        }
        return null;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof LongValue) {
            // Equality crosses types, so LongValue(2) equals DoubleValue(2.0).
            return ((LongValue) object).value == value;
        } else if (object instanceof DoubleValue) {
            return ((DoubleValue) object).value == value;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The long is widened to double before hashing, so longs that round to the same double
        // share a hash code.
        return Double.hashCode(value);
    }

    /**
     * 返回值
     *
     * @return 返回值
     */
    public long getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
