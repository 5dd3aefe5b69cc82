package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;

/**
 * A util class to read bits from a byte array.
 */
@UnstableApi
public final class BitReader2 {
    /**
     * Bits are read from the least significant end of each byte.
     */
    public final byte[] data;
    public final int limit;
    public int bitOffset;
    public int bytePosition; // 从字节流中读取数据时用的

    public BitReader2(byte[] data) {
        this.data = data;
        this.limit = data.length;
    }
    
    /**
     * Check the internal status is consistent.
     */
    public void checkInvariants() {
        // The position may equal limit only at bitOffset 0, which is exactly the end of the data.
        Assertions2.checkState(bytePosition >= 0 && (bytePosition < limit || (bytePosition == limit && bitOffset == 0)));
    }

    /**
     * Returns the number of bits that can be read from the byte array.
     */
    public int bitsLeft() {
        // For example, limit 4, bytePosition 1 and bitOffset 3 give 3 * 8 - 3 = 21.
        return (limit - bytePosition) * 8 - bitOffset;
    }

    /**
     * Returns the number of bits that have been read.
     */
    public int getBitPosition() {
        return 8 * bytePosition + bitOffset;
    }

    /** Reads a single bit. */
    public boolean readBit() {
        // bitOffset 0 is the lowest bit of the byte.
        boolean returnValue = ((data[bytePosition] & 0xFF) >> bitOffset & 1) == 1;
        skipBits(1); // 读完bit后 位置后移
        return returnValue;
    }

    /**
     * Reads up to 32 bits inclusive, returning them in the least significant bits of an int.
     *
     * @param numBits The number of bits to read.
     * @return An int whose value is composed of the requested least significant bits.
     */
    public int readBits(int numBits) {
        int bytePosition = this.bytePosition;
        // For example, with bitOffset 5 and numBits 10, three bits come from the current byte. The
        // next byte is placed at bit 3, which gives 11 bits, and the final mask keeps 10.
        int bitsRead = Math.min(numBits, 8 - bitOffset);
        // Bits left in the current byte
        int returnValue = ((data[bytePosition++] & 0xFF) >> bitOffset) & (0xFF >> (8 - bitsRead));
        // Whole following bytes, shifted above the bits already read
        while (bitsRead < numBits) {
            returnValue |= (data[bytePosition++] & 0xFF) << bitsRead;
            bitsRead += 8;
        }
        skipBits(numBits);
        // The mask drops the high bits gathered by the whole-byte reads. For numBits 32 the shift
        // is 0, so all bits are kept.
        return returnValue & (-1 >>> (32 - numBits));
    }

    /** Sets the read position. */
    public void setBitPosition(int position) {
        this.bytePosition = position / 8;
        // For example, position 13 gives byte 1, bit 5.
        this.bitOffset = position - this.bytePosition * 8;
        checkInvariants();
    }

    /** Resets the read position. */
    public void reset() {
        this.bytePosition = 0;
        this.bitOffset = 0;
    }

    /** Skips {@code numBits} bits. */
    public void skipBits(int numBits) {
        // For example, bitOffset 6 plus 5 bits gives offset 11, which carries into the next byte
        // at offset 3.
        int bytesSkipped = numBits / 8;
        this.bytePosition += bytesSkipped;
        this.bitOffset += numBits - (bytesSkipped * 8);
        if (this.bitOffset > 7) {
            this.bytePosition++;
            this.bitOffset -= 8;
        }
        checkInvariants();
    }

}
