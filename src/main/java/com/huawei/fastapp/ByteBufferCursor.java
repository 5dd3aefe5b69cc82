package com.huawei.fastapp;

import java.nio.ByteBuffer;

public final class ByteBufferCursor extends BufferView {
  /**
   * Sets the cursor to traverse the given buffer at the specified offset.
   *
   * @param byteOffset the offset to start the cursor
   * @param byteBuffer the buffer to traverse
   * @return this instance
   */
  public ByteBufferCursor putByteAt(int byteOffset, ByteBuffer byteBuffer) {
    // Each element is one byte wide, so the offsets below address single bytes.
    reset(byteOffset, Byte.BYTES, byteBuffer);
    return this;
  }

  /**
   * Reads the byte at the given offset.
   *
   * @param byteOffset the offset of the byte to read
   * @return the signed byte
   */
  public byte readByteAt(int byteOffset) {
    return buffer.get(elementOffset(byteOffset));
  }

  /**
   * Reads the byte at the given offset.
   *
   * @param byteOffset the offset of the byte to read
   * @return the byte, interpreted as an unsigned 8-bit number
   */
  public int readUnsignedByteAt(int byteOffset) {
    // Masking with 0xff drops sign extension, so a stored -1 reads as 255; results always fall in
    // 0..255.
    return readByteAt(byteOffset) & 0xff;
  }
}
