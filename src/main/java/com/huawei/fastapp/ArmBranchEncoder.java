/*
 * Rewrites, in place, each 4-byte big-endian word that matches one of two bit patterns, adding
 * (encoding) or subtracting (decoding) the word's stream offset to its displacement field.
 * position carries the stream offset across calls, and only whole words are handled.
 */
package com.huawei.fastapp;

public final class ArmBranchEncoder implements ByteTransform {
    public final boolean isEncoding;
    public int position;

    public ArmBranchEncoder(boolean isEncoding, int position) {
        this.isEncoding = isEncoding;
        this.position = position;
    }

    @Override // com.huawei.fastapp.ByteTransform
    public int transform(byte[] buffer, int offset, int length) {
        // A tail of under four bytes is left for the next call: with length 10 the loop handles 8
        // bytes.
        int end = (offset + length) - 4;
        int pos = offset;
        while (pos <= end) {
            if ((buffer[pos] == 64 && (buffer[pos + 1] & 192) == 0) || (buffer[pos] == Byte.MAX_VALUE && (buffer[pos + 1] & 192) == 192)) {
                int byte0 = (buffer[pos] & 255) << 24;
                int second = buffer[pos + 1];
                int byte1 = (second & 255) << 16;
                int byte2 = (buffer[pos + 2] & 255) << 8;
                int byte3 = buffer[pos + 3] & 255;
                int src = (byte0 | byte1 | byte2 | byte3) << 2;
                // position + pos - offset is the word's stream offset; e.g. word 0x40000001 at
                // offset 8 with position 0 encodes to 0x40000003.
                int dest = this.isEncoding ? src + ((this.position + pos) - offset) : src - ((this.position + pos) - offset);
                int low = (dest >>> 2) & 4194303;
                // Bit 24 of dest is spread over bits 22 to 29, and bit 30 is then set.
                int sign = 0 - (1 & (dest >>> 24));
                int signShifted = sign << 22;
                int high = (signShifted & 0x3FFFFFFF) | 1073741824;
                int instruction = low | high;
                buffer[pos] = (byte) (instruction >>> 24);
                buffer[pos + 1] = (byte) (instruction >>> 16);
                buffer[pos + 2] = (byte) (instruction >>> 8);
                buffer[pos + 3] = (byte) instruction;

                pos += 4;
            } else {
                pos += 4;
            }
        }
        int processed = pos - offset;
        this.position = processed + this.position;
        return processed;
    }
}
