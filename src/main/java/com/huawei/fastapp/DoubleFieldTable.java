/*
 * Reads doubles from a ByteBuffer at offsets computed by elementOffset. init binds the offset and
 * buffer through reset and returns this.
 */
package com.huawei.fastapp;

import java.nio.ByteBuffer;

public final class DoubleFieldTable extends BufferView {

    public double get(int number) {
        return buffer.getDouble(elementOffset(number));
    }

    public DoubleFieldTable init(int offset, ByteBuffer buffer) {
        reset(offset, 8, buffer);
        return this;
    }
}
