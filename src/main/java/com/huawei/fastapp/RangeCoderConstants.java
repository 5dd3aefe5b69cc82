package com.huawei.fastapp;

import java.util.Arrays;

/**
 * Provides constants and simple methods for the LZMA range coder.
 */
public abstract class RangeCoderConstants {
    public static final int SHIFT_BITS = 8;
    public static final int TOP_VALUE = 0xFF000000;
    public static final int BIT_MODEL_TOTAL_BITS = 11;
    /**
     * BIT_MODEL_TOTAL is 1 << 11, which is 2048, so PROB_INIT is 1024, half of it.
     */
    public static final int BIT_MODEL_TOTAL = 1 << BIT_MODEL_TOTAL_BITS;
    public static final short PROB_INIT = (short)(BIT_MODEL_TOTAL / 2);
    public static final int MOVE_BITS = 5;


    /**
     * Initializes an array for probability-based values.
     */
    public static final void initProbabilities(short[] probs) {
        // Every slot gets PROB_INIT, and an empty array is left as it is.
        Arrays.fill(probs, PROB_INIT);
    }

}
