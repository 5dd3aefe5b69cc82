/*
 * A reusable view over a run of fixed-size elements in a ByteBuffer, with the element count stored
 * as an int in the four bytes just before the start offset. reset repositions the view, and clear
 * empties it.
 */
package com.huawei.fastapp;

import java.nio.ByteBuffer;

public class BufferView {
    public int offset;

    public int count;

    public int elementSize;

    public ByteBuffer buffer;

    /**
     * For example, offset 16, elementSize 8 and index 3 give 40. The index is not checked against
     * count.
     */
    public int elementOffset(int index) {
        return offset + index * elementSize;
    }

    public void reset(int offset, int elementSize, ByteBuffer buffer) {
        this.buffer = buffer;
        if (buffer != null) {
            this.offset = offset;
            // Needs offset of at least 4. The int is read in the buffer's current byte order.
            this.count = buffer.getInt(offset - 4);
            this.elementSize = elementSize;
        } else {
            this.offset = 0;
            this.count = 0;
            this.elementSize = 0;
        }
    }

    public int getOffset() {
        return offset;
    }

    public int getCount() {
        return count;
    }

    public void clear() {
        reset(0, 0, null);
    }
}
