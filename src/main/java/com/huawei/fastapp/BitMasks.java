package com.huawei.fastapp;

/**
 * Bit masks.
 *
 */
public class BitMasks {

    /**
     * Bit 5 mask
     */
    public static final int BIT_5 = 0x20;

    /**
     * Low 2 bits mask
     */
    public static final int LOW_2_BITS_MASK = 0x03;

    /**
     * Bits 2&3 mask
     */
    public static final int BITS_2_3_MASK = 0x0C;

    /**
     * Low 4 bits mask
     */
    public static final int LOW_4_BITS_MASK = 0x0F;

    /**
     * Bit 7 mask.
     */
    public static final int BIT_7 = 0x80;

    /**
     * Top 2 bits mask.
     */
    public static final int TOP_2_BITS = 0xC0;

    /**
     * Bit 8 mask.
     */
    public static final int BIT_8 = 0x01_00;

    /**
     * Bit 11.
     */
    public static final int BIT_11 = 0x8_00;

    /**
     * Bits 10 and 11.
     */
    public static final int BITS_10_11 = 0xC_00;

    /**
     * Bit 12.
     */
    public static final int BIT_12 = 0x10_00;

    /**
     * Bit 8.
     */
    public static final int BIT_8_SECOND = 0x0100;
}
