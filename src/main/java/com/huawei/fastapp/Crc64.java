/*
 * Computes a 64-bit CRC using right shifts: the static tables let updateRange fold four bytes per
 * step, and finish inverts the running value, emits it low byte first and restarts at all ones.
 */
package com.huawei.fastapp;

/**
 * CRC64校验
 *
 */
public class Crc64 extends Checksum {
    public static final long[][] TABLE = new long[4][256];

    public long crc = -1L;

    static {
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 256; j++) {
                // Row 0 starts from the byte itself; each later row runs the previous row's entry
                // through eight more shifts, so row i covers a byte followed by i more bytes.
                long cur = i == 0 ? j : TABLE[i - 1][j];
                for (int k = 0; k < 8; k++) {
                    long bit = cur & 1L;
                    cur = cur >>> 1;
                    if (bit == 1) {
                        cur = 0xc96c5795d7870f42L ^ cur;
                    }
                }
                TABLE[i][j] = cur;
            }
        }
    }

    public Crc64() {
        checkName = "CRC64";
        checkSize = Long.BYTES;
    }

    @Override
    public byte[] finish() {
        long result = ~crc;
        crc = -1L;
        byte[] res = new byte[Long.BYTES];
        for (int i = 0; i < Long.BYTES; i++) {
            res[i] = (byte) (result >> (i * Byte.SIZE));
        }
        return res;
    }

    @Override
    public void updateRange(byte[] buf, int off, int len) {
        int end = off + len;
        // Runs while at least four bytes remain; for len 6 this is one four-byte step, then two
        // single-byte steps in the tail loop.
        while (off < end - 3) {
            int tmp = (int) (crc);

            crc = TABLE[3][(tmp & 0xff) ^ (buf[off++] & 0xff)]
                ^ TABLE[2][((tmp >>> Byte.SIZE) & 0xff) ^ (buf[off++] & 0xff)]
                ^ TABLE[1][((tmp >>> (Byte.SIZE * 2)) & 0xff) ^ (buf[off++] & 0xff)]
                ^ TABLE[0][((tmp >>> (Byte.SIZE * 3)) & 0xff) ^ (buf[off++] & 0xff)]
                ^ (crc >>> (Byte.SIZE * Integer.BYTES));
        }

        while (off < end) {
            crc = TABLE[0][(((int) crc) & 0xff) ^ (buf[off++] & 0xff)] ^ (crc >>> Byte.SIZE);
        }
    }
}
