package com.huawei.fastapp;

import java.nio.ByteBuffer;

/**
 * Buffer view whose elements are resolved as tables
 */
public final class BufferPacketDecoder extends BufferView {
    /**
     * decode
     *
     * @param position start position in the buffer
     * @param elementSize size of one element
     * @param byteBuffer backing buffer
     * @return BufferPacketDecoder
     */
    public BufferPacketDecoder decode(int position, int elementSize, ByteBuffer byteBuffer) {
        // Re-points this same instance rather than creating a new one, so earlier holders of it
        // see the new position.
        reset(position, elementSize, byteBuffer);
        return this;
    }

    /**
     * Resolves the element at the given index into the given table
     */
    public BaseTable transform(BaseTable baseTable, int index) {
        // Hands the caller's table and this view's buffer to BaseTable.assign.
        return BaseTable.assign(baseTable, elementOffset(index), this.buffer);
    }
}
