/*
 * Immutable pair of ints with a boolean flag; the enabled and disabled factories fix the flag so
 * callers pass only the two ints.
 */
package com.huawei.fastapp;

public class IntPairWithFlag {
    public final int first;
    public final int second;
    public final boolean enabled;

    public IntPairWithFlag(int first, int second, boolean enabled) {
        this.first = first;
        this.second = second;
        this.enabled = enabled;
    }

    public static IntPairWithFlag enabled(int first, int second) {
        return new IntPairWithFlag(first, second, true);
    }

    public static IntPairWithFlag disabled(int first, int second) {
        return new IntPairWithFlag(first, second, false);
    }
}
