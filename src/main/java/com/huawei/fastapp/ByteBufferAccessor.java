/*
 * Single-byte reader over a ByteBuffer; the inherited indexToPosition maps each logical index onto
 * a buffer position.
 */
package com.huawei.fastapp;

import java.nio.ByteBuffer;

/**
 * 提供从ByteBuffer读取字节的方法。
 */
public final class ByteBufferAccessor extends ByteBufferBase {

    public ByteBufferAccessor putByte(int index, ByteBuffer src) {
        reset(index, 1, src);
        return this;
    }

    public byte getByte(int index) {
        return buffer.get(indexToPosition(index));
    }

    public int getUnsignedByte(int index) {
        // Masking widens the byte without sign extension, so a byte -1 yields 255.
        return getByte(index) & 0xFF;
    }

}
