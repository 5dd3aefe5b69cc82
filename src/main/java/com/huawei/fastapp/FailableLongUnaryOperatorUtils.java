/*
 * Static helpers around commons-lang3 FailableLongUnaryOperator. They give the NOP and identity
 * operators and build chained operators in either order. They also evaluate two operators in
 * sequence directly. The apply methods mirror what the operator forms compute for one value.
 */
package com.huawei.fastapp;

import java.util.Objects;

import org.apache.commons.lang3.function.FailableLongUnaryOperator;

public final class FailableLongUnaryOperatorUtils {
    static {
        FailableLongUnaryOperator operator = FailableLongUnaryOperator.NOP;
    }

    public static long applyIdentity(long value) throws Throwable {
        return value;
    }

    /**
     * Ignores the input and always returns 0, matching the result of the NOP operator.
     */
    public static long applyNop(long value) throws Throwable {
        return 0L;
    }

    public static <E extends Throwable> FailableLongUnaryOperator<E> nop() {
        return FailableLongUnaryOperator.NOP;
    }

    public static <E extends Throwable> FailableLongUnaryOperator<E> identity() {
        return new IdentityLongUnaryOperator();
    }

    /**
     * Only after is checked for null here, so a null before is not reported at construction.
     */
    public static FailableLongUnaryOperator andThen(FailableLongUnaryOperator before, FailableLongUnaryOperator after) {
        Objects.requireNonNull(after);
        return new ChainedLongOperator(before, after);
    }

    public static FailableLongUnaryOperator compose(FailableLongUnaryOperator before, FailableLongUnaryOperator after) {
        Objects.requireNonNull(after);
        return new ComposeLongUnaryOperator(before, after);
    }

    /**
     * Applies before first, then after. With before x+1, after x*2 and value 3, the result is
     * (3+1)*2 = 8.
     */
    public static long applyAndThen(FailableLongUnaryOperator before, FailableLongUnaryOperator after, long value) throws Throwable {
        return after.applyAsLong(before.applyAsLong(value));
    }

    /**
     * Applies after first, then before, the reverse of applyAndThen. With the same operators and
     * value 3, the result is 3*2+1 = 7.
     */
    public static long applyCompose(FailableLongUnaryOperator before, FailableLongUnaryOperator after, long value) throws Throwable {
        return before.applyAsLong(after.applyAsLong(value));
    }
}
