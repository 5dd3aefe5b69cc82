/*
 * Reads variable-length integers of 1 to 8 bytes, whose length is given by the position of the
 * first set bit in the first byte. readVarint keeps state between calls: after the first byte is
 * read and its length found, the state becomes STATE_NEED_REST, so if reading the rest throws, the
 * next call reuses the stored first byte instead of reading a new one. reset clears that state.
 */
package com.huawei.fastapp;

import java.io.IOException;

/**
 * 读取可变长度整数
 *
 */
public final class VarintReader {
    /**
     * 存储各个长度varint对应的掩码
     */
    public static final long[] VARINT_LENGTH_MASKS = new long[] {
            0x80L, 0x40L, 0x20L, 0x10L, 0x08L, 0x04L, 0x02L, 0x01L
    };

    /**
     * 需要读取首字节
     */
    public static final int STATE_NEED_FIRST_BYTE = 0;

    /**
     * 已获得长度，需要正式解析数据
     */
    public static final int STATE_NEED_REST = 1;

    /**
     * 数据缓存
     */
    public final byte[] buffer = new byte[8];

    /**
     * 当前变长整型的长度
     */
    public int varintLength;

    /**
     * 当前状态
     */
    public int state;

    /**
     * 解码变长数据
     *
     * @param buffer 原始字节
     * @param length 变长数据长度
     * @param removeBits 是否去除标记
     * @return 解码后的数据
     */
    public static long decodeVarint(byte[] buffer, int length, boolean removeBits) {
        long value = (long) buffer[0] & 0xFFL;
        if (removeBits) {
            // Clears the length marker bit; for example bytes 0x40 0x05 with length 2 become 0x00,
            // then (0x00 << 8) | 0x05 = 5.
            value &= ~VARINT_LENGTH_MASKS[length - 1];
        }

        // The remaining bytes are appended big-endian, most significant first.
        for (int i = 1; i < length; i++) {
            value <<= 8;
            value |= (long) buffer[i] & 0xFFL;
        }
        return value;
    }

    /**
     * 计算变长整型的长度
     *
     * @param firstByte 第一个字节数据
     * @return 可变长度整数的长度信息
     */
    public static int computeVarintLength(int firstByte) {
        // The index of the highest set bit among the eight masks gives the length, so 0x80 means 1
        // byte, 0x40 means 2 and 0x01 means 8; a zero byte returns -1, which readVarint rejects
        // with an exception.
        for (int i = 0; i < VARINT_LENGTH_MASKS.length; i++) {
            if ((firstByte & VARINT_LENGTH_MASKS[i]) != 0) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * 获取变长长度
     *
     * @return 变长长度
     */
    public int getVarintLength() {
        return varintLength;
    }

    /**
     * 读变长数据
     *
     * @param input 数据输入源
     * @param allowEndOfInput 是否允许到达输入底部
     * @param removeBits 是否去除变长标记
     * @param maxLength 读取的最大长度
     * @return 读取的数据，-1 表示输入结束，-2 表示超过最大长度
     * @throws IOException IO异常
     */
    public long readVarint(ExtractorDataInput input, boolean allowEndOfInput,
                                  boolean removeBits, int maxLength) throws IOException {
        if (state == STATE_NEED_FIRST_BYTE) {
            if (!input.readFullyOrEnd(buffer, 0, 1, allowEndOfInput)) {
                return -1L;
            }

            varintLength = computeVarintLength(buffer[0] & 0xFF);
            if (varintLength == -1) {
                throw new IllegalStateException("No valid varint length mask found");
            }
            state = STATE_NEED_REST;
        }

        // A value that is too long resets the state and returns -2 without reading its remaining
        // bytes, so they stay in the input.
        if (varintLength > maxLength) {
            state = STATE_NEED_FIRST_BYTE;
            return -2L;
        }

        if (varintLength != 1) {
            input.readFully(buffer, 1, varintLength - 1);
        }

        state = STATE_NEED_FIRST_BYTE;
        return decodeVarint(buffer, varintLength, removeBits);
    }

    /**
     * 重置当前变长整型读取状态
     */
    public void reset() {
        state = STATE_NEED_FIRST_BYTE;
        varintLength = 0;
    }
}
