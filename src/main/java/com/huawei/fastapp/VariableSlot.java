package com.huawei.fastapp;

/**
 * A named entry with a type and byte flags.
 */
public interface VariableSlot {

    TypeDescriptor getType();

    String getName();

    byte getFlags();

    /**
     * Each flag is a single bit, so several can be combined in one byte with OR.
     */
    byte FLAG_NONE = 0x00;

    byte FLAG_ONE = 0x01;

    byte FLAG_TWO = 0x02;

    byte FLAG_FOUR = 0x04;

    byte FLAG_EIGHT = 0x08;

    void setType(TypeDescriptor soft);

    void setFlags(byte flags);
}
