package com.huawei.fastapp;

import java.nio.ByteBuffer;

/**
 * This class provides some interfaces on java.nio.ByteBuffer
 *
 */
public class ByteBufferUtils {
    /**
     * Return 0-length ByteBuffer
     * @return 0-length ByteBuffer
     */
    public static ByteBuffer emptyBuffer() {
        return ByteBuffer.allocate(0);
    }

    /**
     * transfer buffer byte
     * @param in ByteBuffer in
     * @param out ByteBuffer out
     * @return transferred data length
     */
    public static int transferBytes(final ByteBuffer in, final ByteBuffer out) {
        // Null buffers throw IllegalArgumentException.
        if (in == null || out == null) {
            throw new IllegalArgumentException();
        }

        int inRemaining = in.remaining();
        int outRemaining = out.remaining();
        if (inRemaining > outRemaining) {
            // Equals outRemaining in this branch: with 10 bytes in in and 4 free in out, 4 are
            // moved. in's limit is restored afterwards.
            int returnValue = Math.min(inRemaining, outRemaining);
            int oldLimit = in.limit();
            // limit is absolute, so it is counted from the current position
            in.limit(in.position() + returnValue);
            out.put(in);
            in.limit(oldLimit);
            return returnValue;
        } else {
            out.put(in);
            return inRemaining;
        }
    }
}
