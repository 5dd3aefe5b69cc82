/*
 * Rewrites branch target fields inside each complete 16-byte bundle of a buffer, adding or
 * subtracting the bundle's running address, and returns how many bytes it handled. For each
 * bundle, the first byte's low five bits pick an entry of opcodeMasks, whose low three bits select
 * which of three 41-bit slots, starting at bit 5, are checked. position carries over between
 * calls, so successive calls must pass contiguous data.
 */
package com.huawei.fastapp;

/**
 * <p>Converts branch targets between relative and absolute addresses in 16-byte instruction bundles.
 *
 */
public final class BranchConverter implements ByteTransform {
    public static final int[] opcodeMasks = {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            4, 4, 6, 6, 0, 0, 7, 7, 4, 4, 0, 0, 4, 4, 0, 0
    };

    public final boolean encoding;
    public int position;

    /**
     * <p>Constructs a converter starting at the given address position.
     *
     * @param encoding true to add the position to branch targets, false to subtract it
     * @param position the position to start the conversion
     */
    public BranchConverter(boolean encoding, int position) {
        this.encoding = encoding;
        this.position = position;
    }

    @Override
    public int transform(byte[] buffer, int offset, int length) {
        int i = offset;

        // Only whole bundles are handled; a trailing part shorter than 16 bytes is skipped, and a
        // length under 16 returns 0.
        for (int maxOffset = offset + length - 16; i <= maxOffset; i += 16) {
            int opcodeMask = opcodeMasks[buffer[i] & 31];
            int bitPosition = 5;

            for (int byteNumber = 0; byteNumber < 3; bitPosition += 41) {
                if (((opcodeMask >>> byteNumber) & 1) != 0) {
                    int bytePosition = bitPosition >>> 3;
                    int bitOffset = bitPosition & 7;
                    long value = 0;

                    for (int j = 0; j < 6; ++j) {
                        value |= (buffer[i + bytePosition + j] & 0xFFL) << (8 * j);
                    }

                    // The slot is shifted so its first bit is bit 0; it is converted only when
                    // bits 37-40 equal 5 and bits 9-11 are zero.
                    long valueWithOffset = value >>> bitOffset;
                    if ((valueWithOffset >>> 37 & 15) == 5 && (valueWithOffset >>> 9 & 7) == 0) {
                        // Joins bits 13-32 with bit 36 as bit 20 into a 21-bit target, then
                        // multiplies by 16 to give a byte address.
                        long offsetForBranch = ((valueWithOffset >>> 13) & 1048575 | ((valueWithOffset >>> 36) & 1) << 20) << 4;
                        if (encoding) {
                            offsetForBranch += position + i - offset;
                        } else {
                            offsetForBranch -= position + i - offset;
                        }

                        // Converts back to 16-byte units; only 21 bits are stored, so the result
                        // wraps.
                        offsetForBranch >>>= 4;
                        // Keeps the bits below the slot so that neighbouring data in the same
                        // bytes is unchanged.
                        long mask = (((1 << bitOffset) - 1) & value);
                        valueWithOffset &= ~0x11FFFFE000L;
                        valueWithOffset |= (offsetForBranch & 1048575) << 13;
                        valueWithOffset |= (offsetForBranch & (1L << 20)) << 16;
                        value = mask | (valueWithOffset << bitOffset);

                        for (int j = 0; j < 6; ++j) {
                            buffer[i + bytePosition + j] = (byte) (value >>> (8 * j));
                        }
                    }
                }

                byteNumber++;
            }
        }

        // Always a multiple of 16, and position advances by the same amount.
        int result = i - offset;
        position += result;
        return result;
    }
}
