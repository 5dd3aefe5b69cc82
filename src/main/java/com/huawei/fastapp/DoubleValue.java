/*
 * Each operation builds a new DoubleValue or BooleanHolder and leaves this one's value as it was;
 * an operator that a method does not handle gives null. Operators arrive as ints: one character as
 * itself, two characters packed as first << 16 | second.
 */
package com.huawei.fastapp;

/**
 * A script number with a fraction: the double twin of LongValue, with the same operators. Mixed with a LongValue
 * the result is a DoubleValue; '+' with a string gives the joined string.
 */
public class DoubleValue {
    public double value;

    public DoubleValue(double value) {
        this.value = value;
    }

    /**
     * The cast drops the fraction toward zero (2.9 gives 2, -2.9 gives -2); NaN gives 0 and values
     * past the int range stop at its bounds.
     */
    public int intValue() {
        return (int) value;
    }

    public Object unaryOp(int operator) {
        switch (operator) {
            case '-':
                return new DoubleValue(-value);
        }
        return null;
    }

    /**
     * Both numeric forms go through apply, so one operator table serves either operand.
     */
    public Object applyLongOp(int operator, LongValue operand) {
        return apply(operator, operand.value);
    }

    public Object applyDoubleOp(int operator, DoubleValue operand) {
        return apply(operator, operand.value);
    }

    public Object apply(int operator, double other) {
        switch (operator) {
            case '<':
                return new BooleanHolder(value < other);
            case '>':
                return new BooleanHolder(value > other);
            // For example '<=' is 60 << 16 | 61, which is 3932221, so it cannot clash with a
            // single-character operator.
            case ('=' << 16 | '='): // ==
                return new BooleanHolder(value == other);
            case ('!' << 16 | '='): // !=
                return new BooleanHolder(value != other);
            case ('<' << 16 | '='): // <=
                return new BooleanHolder(value <= other);
            case ('>' << 16 | '='): // >=
                return new BooleanHolder(value >= other);
            case '+':
                return new DoubleValue(value + other);
            case '-':
                return new DoubleValue(value - other);
            case '*':
                return new DoubleValue(value * other);
            // Division or remainder by zero follows double arithmetic and gives Infinity or NaN
            // rather than throwing.
            case '/':
                return new DoubleValue(value / other);
            case '%':
                return new DoubleValue(value % other);
        }
        return null;
    }

    public Object applyStringOp(int operator, StringToken operand) {
        switch (operator) {
            case '+':
                return new StringToken(value + operand.value);
        }
        return null;
    }

    @Override
    public boolean equals(Object object) {
        // Compared with ==, so NaN equals nothing, itself included.
        if (object instanceof DoubleValue) {
            return ((DoubleValue) object).value == value;
        } else if (object instanceof LongValue) {
            return ((LongValue) object).value == value;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(value);
    }

    public double getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
