/*
 * Computes a CRC-32 over bytes fed through updateRange and returns it from finish as 4 bytes, then
 * resets so the instance can start a new checksum.
 */
package com.huawei.fastapp;

import java.util.zip.CRC32;

public class Crc32Checksum extends Checksum {

    public final CRC32 crc = new CRC32();

    /**
     * Constructor that initialize the check name and check size.
     */
    public Crc32Checksum() {
        checkSize = 4;
        checkName = "CRC32";
    }

    @Override
    public byte[] finish() {
        long value = crc.getValue();
        // The bytes are little-endian: 0x11223344 becomes {0x44, 0x33, 0x22, 0x11}.
        byte[] checksum = new byte[] {(byte) value, (byte) (value >>> 8), (byte) (value >>> 16), (byte) (value >>> 24)};
        crc.reset();
        return checksum;
    }

    @Override
    public void updateRange(byte[] bytes, int offset, int length) {
        crc.update(bytes, offset, length);
    }
}
