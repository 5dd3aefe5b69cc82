package com.huawei.fastapp;

/**
 * The "no check" integrity check: it takes the bytes and yields an empty value.
 */
public class NoneChecksum extends Checksum {
    /**
     * Constructor that initialize the check name and check size.
     */
    public NoneChecksum() {
        checkSize = 0;
        checkName = "None";
    }

    @Override
    public byte[] finish() {
        return new byte[0];
    }

    @Override
    public void updateRange(byte[] bytes, int offset, int length) {
    }
}
