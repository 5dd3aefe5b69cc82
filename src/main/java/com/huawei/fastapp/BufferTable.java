package com.huawei.fastapp;

import java.nio.ByteBuffer;

/**
 * Reads long values from a vector in a ByteBuffer.
 */
public final class BufferTable extends BufferView {
  public BufferTable setLong(int index, ByteBuffer buffer) {
    // 8 is the size of a long in bytes.
    reset(index, 8, buffer);
    return this;
  }

  public long getLong(int index) {
    // Reads using the ByteBuffer's current byte order.
    return buffer.getLong(elementOffset(index));
  }
}
