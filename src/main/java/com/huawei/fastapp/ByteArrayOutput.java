/*
 * Range-coder output that writes encoded bytes into an array taken from a BufferCache. count is
 * the number of bytes filled so far, and resetState sets it back to zero. The caller must give the
 * array back to a cache through releaseBuffer.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.io.OutputStream;

public final class ByteArrayOutput extends RangeCoder {
    public final byte[] buffer;
    public int count;

    public ByteArrayOutput(int limit, BufferCache buf) {
        this.buffer = buf.allocateBytes(limit, false);
        resetState();
    }

    @Override
    public int flush() {
        try {
            super.flush();
        } catch (IOException ex) {
            // cant happen;
            throw new Error();
        }
        return count;
    }

    @Override
    public int getEncodedSize() {
        // Adds the superclass's pending cacheSize and four more bytes to what is already written;
        // e.g. count 10 and cacheSize 2 give 16.
        return count + (int)cacheSize + 4;
    }

    @Override
    public void resetState() {
        super.resetState();
        count = 0;
    }

    @Override
    public void writeByte(int b) {
        // Nothing here checks the limit, so writing past the array length throws
        // ArrayIndexOutOfBoundsException.
        buffer[count++] = (byte)b;
    }

    public void writeTo(OutputStream os) throws IOException {
        os.write(buffer, 0, count);
    }

    public void releaseBuffer(BufferCache buf) {
        buf.releaseBytes(buffer);
    }
}
