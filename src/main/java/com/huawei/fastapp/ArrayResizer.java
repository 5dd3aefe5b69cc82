package com.huawei.fastapp;

import java.util.Arrays;

/**
 * Grows a slot array so that an index fits: to twice its length, or to index + 1 when that is larger.
 */
public final class ArrayResizer {
    private ArrayResizer() {
    }

    public static <T> T[] growToIndex(T[] array, int index) {
        return Arrays.copyOf(array, Math.max(array.length * 2, index + 1));
    }
}
