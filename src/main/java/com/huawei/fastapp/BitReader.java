/*
 * Reads and writes values of any bit width in a byte array, most significant bit first, tracking a
 * byte index plus a bit offset within that byte. Every method that moves the cursor ends by
 * checking that it stays inside the limit; it may rest on limit only at bit offset zero.
 * Whole-byte operations such as readBytesAligned, readString, skipBytes and getBytePosition
 * require a byte-aligned cursor, so callers mixing bit and byte reads call byteAlign in between.
 * The reset overloads swap in a new array and limit without copying, so the reader shares that
 * array with its caller.
 */
package com.huawei.fastapp;

import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.util.UnstableApi;

import com.google.common.base.Charsets;

import java.nio.charset.Charset;

/**
 * 从字节数组中按bit 读取和写入数据
 */
@UnstableApi
public final class BitReader {
    /**
     * Backing array shared with whoever supplied it; writeBits changes it in place.
     */
    public byte[] data;
    public int bytePosition;
    /**
     * Offset 0..7 inside data[bytePosition]; 0 is the most significant bit, as readBit's mask 0x80
     * >> bitPosition shows.
     */
    public int bitPosition;
    /**
     * Exclusive end in bytes, which may be less than data.length.
     */
    public int limit;

    public BitReader(byte[] data) {
        this(data, data.length);
    }

    public BitReader(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
    }

    public BitReader() {
        // Holds no data until one of the reset methods supplies a buffer.
        data = ArrayUtils3.EMPTY_BYTE_ARRAY;
    }

    public final void checkInvariants() {
        Assertions2.checkState(
                bytePosition >= 0
                        && (bytePosition < limit
                        || (bytePosition == limit && bitPosition == 0)));
    }

    /**
     * 剩余可读的比特数
     */
    public int bitsLeft() {
        // Example: limit 4, bytePosition 1, bitPosition 3 gives 3 * 8 - 3 = 21.
        return (limit - bytePosition) * 8 - bitPosition;
    }

    /**
     * 对齐到下一个字节边界
     */
    public void byteAlign() {
        if (bitPosition == 0) {
            return;
        }
        // Discards the rest of the current byte, so byte 2 bit 5 becomes byte 3 bit 0.
        bitPosition = 0;
        bytePosition++;
        checkInvariants();
    }

    /**
     * 获取当前字节位置
     */
    public int getBytePosition() {
        // Only valid on a byte boundary; getBitPosition works at any offset.
        Assertions2.checkState(bitPosition == 0);
        return bytePosition;
    }

    /**
     * 获取当前bit 位置
     */
    public int getBitPosition() {
        return bytePosition * 8 + bitPosition;
    }

    /**
     * 在当前位置写入numBits个bit
     *
     * @param value 要写入的值
     * @param numBits 写入的bit数
     */
    public void writeBits(int value, int numBits) {
        // Keeps only the low numBits bits of value; at 32 the shift 1 << 32 would wrap to 1, so
        // the full int is kept instead.
        if (numBits < 32) {
            value &= (1 << numBits) - 1;
        }
        // Example: bitPosition 3, numBits 10: 5 bits fill the first byte with skip 0, the mask
        // keeps its top 3 bits, and the low 5 value bits go to the top of the next byte, whose low
        // 3 bits are kept.
        int firstByteRemainingBits = Math.min(8 - bitPosition, numBits);
        int firstByteSkipBits = 8 - bitPosition - firstByteRemainingBits;
        // keep the bits before bitPosition and after the written range
        int firstByteMask = (0xFF00 >> bitPosition) | ((1 << firstByteSkipBits) - 1);
        data[bytePosition] &= (byte) firstByteMask;
        data[bytePosition] |= (byte) ((value >>> (numBits - firstByteRemainingBits)) << firstByteSkipBits);
        int remainingSize = numBits - firstByteRemainingBits;
        int currentByteIndex = bytePosition + 1;
        // Middle bytes are written whole; the loop stops at 8 or fewer remaining bits so the last
        // partial byte is merged under a mask instead.
        while (remainingSize > 8) {
            data[currentByteIndex] = (byte) (value >>> (remainingSize - 8));
            remainingSize -= 8;
            currentByteIndex += 1;
        }
        int numRemainingBits = 8 - remainingSize;
        int lastByteMaskKeepBits = (1 << numRemainingBits) - 1;
        data[currentByteIndex] &= (byte) lastByteMaskKeepBits;
        data[currentByteIndex] |= (byte) ((value & ((1 << remainingSize) - 1)) << numRemainingBits);
        // The cursor moves only after all bytes are written, because every offset above is
        // computed from the starting position.
        skipBits(numBits);
        checkInvariants();
    }

    /**
     * 读取一个bit
     *
     * @return true 1, false 0
     */
    public boolean readBit() {
        boolean returnValue = (data[bytePosition] & (0x80 >> bitPosition)) != 0;
        skipBit();
        return returnValue;
    }

    /**
     * 读numBit bit
     *
     * 假设需要读取的数值，一定可以被32位的int数值表示
     * 数据存放的位方向为左到右，0代表左
     *
     * @param numBits 读取的bit数
     * @return 读取的值
     */
    public int readBits(int numBits) {
        if (numBits == 0) {
            return 0;
        }
        int returnValue = 0;
        // Adds the width first, then consumes whole bytes while the end lies past the current
        // byte, shifting each left by the bits still owed after it. Example: bitPosition 5,
        // numBits 6 makes it 11, byte 0 shifted left 3 supplies its low 3 bits, byte 1 shifted
        // right 5 supplies its top 3, and the cursor ends at byte 1 bit 3.
        bitPosition += numBits;
        while (bitPosition > 8) {
            bitPosition -= 8;
            int nextByteAligned = (data[bytePosition++] & 0xFF) << bitPosition;
            returnValue |= nextByteAligned;
        }
        returnValue |= (data[bytePosition] & 0xFF) >> (8 - bitPosition);
        // Drops bits above numBits that came from before the start offset; with numBits 32 the
        // shift is 0 and every bit is kept.
        returnValue &= -1 >>> (32 - numBits);
        // Ending exactly on a byte boundary rolls over to the next byte so bitPosition stays
        // within 0..7.
        if (bitPosition == 8) {
            bitPosition = 0;
            bytePosition++;
        }
        checkInvariants();
        return returnValue;
    }

    public void readBytes(byte[] buffer, int offset, int bitLength) {
        // Whole bytes to copy; each is assembled from the low bits of one source byte and the high
        // bits of the next.
        int bitCount = bitLength >> 3;
        for (int i = offset; i < offset + bitCount; i++) {
            buffer[i] = (byte) (data[bytePosition++] << bitPosition);
            buffer[i] |= (0xFF & data[bytePosition]) >> (8 - bitPosition);
        }
        int bitsLeft = bitLength & 0x7;
        if (bitsLeft == 0) {
            return;
        }

        // Clears the top bitsLeft bits of the final destination byte and keeps its low ones; the
        // trailing bits fill the top, most significant first.
        buffer[offset + bitCount] &= 0xFF >> bitsLeft;
        // When the trailing bits straddle a byte, the low bits of the current byte go in first and
        // bitPosition briefly goes negative so the next step lands on the right offset. Example:
        // bitPosition 6, bitsLeft 4 takes 2 bits here, bitPosition becomes 2, and 2 more bits come
        // from the next byte.
        if (bitPosition + bitsLeft > 8) {
            buffer[offset + bitCount] |= (byte) ((data[bytePosition++] & 0xFF) << bitPosition);
            bitPosition -= 8;
        }
        bitPosition += bitsLeft;

        buffer[offset + bitCount] |= (byte) (((data[bytePosition] & 0xFF) >> (8 - bitPosition)) << (8 - bitsLeft));
        if (bitPosition == 8) {
            bitPosition = 0;
            bytePosition++;
        }
        checkInvariants();
    }

    /**
     * 读取numBits个bit，超过32个bit时分两次读取并拼接为long
     *
     * @param numBits 读取的bit数
     * @return 读取的值
     */
    public long readLong(int numBits) {
        // Up to 32 bits come from a single readBits; wider values read the high numBits - 32 bits
        // first, then the low 32, and ArrayUtils3.toLong joins them.
        if (numBits <= 32) {
            return ArrayUtils3.toUnsignedLong(readBits(numBits));
        } else {
            return ArrayUtils3.toLong(readBits(numBits - 32), readBits(32));
        }
    }

    public void readBytesAligned(byte[] buffer, int offset, int length) {
        Assertions2.checkState(bitPosition == 0);
        System.arraycopy(data, bytePosition, buffer, offset, length);
        bytePosition += length;
        checkInvariants();
    }

    public String readString(int length) {
        return readString(length, Charsets.UTF_8);
    }

    public String readString(int length, Charset charset) {
        byte[] stringBytes = new byte[length];
        readBytesAligned(stringBytes, 0, length);
        return new String(stringBytes, charset);
    }

    public void reset(ParsableByteArray byteArrayReader) {
        reset(byteArrayReader.getData(), byteArrayReader.limit());
        // ParsableByteArray counts in bytes, so its position is multiplied by 8 for setPosition.
        setPosition(byteArrayReader.getPosition() * 8);
    }

    public void reset(byte[] buffer) {
        reset(buffer, buffer.length);
    }

    public void reset(byte[] buffer, int limit) {
        this.data = buffer;
        bytePosition = 0;
        bitPosition = 0;
        this.limit = limit;
    }

    public void setPosition(int position) {
        // Splits a bit index into byte and bit offset: 13 gives byte 1, bit 5.
        bytePosition = position / 8;
        bitPosition = position - (bytePosition * 8);
        checkInvariants();
    }

    public void skipBit() {
        if (++bitPosition == 8) {
            bitPosition = 0;
            bytePosition++;
        }
        checkInvariants();
    }

    public void skipBits(int numberOfBits) {
        // Example: from bit 6, skipping 13 adds 1 byte and 5 bits; bit 11 exceeds 7, so one more
        // byte is added and the offset becomes 3.
        bytePosition += (numberOfBits / 8);
        bitPosition += (numberOfBits - (numberOfBits / 8) * 8);
        if (bitPosition > 7) {
            bytePosition++;
            bitPosition -= 8;
        }
        checkInvariants();
    }

    public void skipBytes(int bytes) {
        Assertions2.checkState(bitPosition == 0);
        bytePosition += bytes;
        checkInvariants();
    }
}
