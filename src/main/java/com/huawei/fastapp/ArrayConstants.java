/*
 * Groups shared numeric constants with one helper, fillDefault, which overwrites every element of
 * a short array in place with DEFAULT_VALUE_1024; a null array makes Arrays.fill throw.
 */
package com.huawei.fastapp;

import java.util.Arrays;

/**
 * Description of array constants utils.
 *
 */
public abstract class ArrayConstants {

    public static final int SIZE_2048 = 2048;
    public static final short DEFAULT_VALUE_1024 = 1024;
    public static final int SHIFT_5 = 5;
    public static final int SHIFT_8 = 8;
    public static final int SHIFT_11 = 11;
    public static final int MASK_TOP_BYTE = -16777216;

    // 将数组全部填充为默认值, 即 SIZE_2048 的一半
    public static final void fillDefault(short[] array) {
        Arrays.fill(array, DEFAULT_VALUE_1024);
    }
}
