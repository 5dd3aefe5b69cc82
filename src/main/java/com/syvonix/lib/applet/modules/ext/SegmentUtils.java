package com.syvonix.lib.applet.modules.ext;

import java.util.Arrays;

/**
 * Cuts a payload too big for one IPC message into segments and joins them again on the other side
 * (BaseApisManager: 500000 bytes in segments of 209715 become 209715, 209715 and 80570).
 */
public final class SegmentUtils {

    private SegmentUtils() {
    }

    /** The bytes in order, each segment segmentSize long except the last, which holds the rest. */
    public static byte[][] split(byte[] bytes, int segmentSize) {
        if (segmentSize <= 0) {
            throw new IllegalArgumentException("segmentSize must be positive: " + segmentSize);
        }
        int count = Math.max(1, (bytes.length + segmentSize - 1) / segmentSize);
        byte[][] segments = new byte[count][];
        for (int i = 0; i < count; i++) {
            int from = i * segmentSize;
            segments[i] = Arrays.copyOfRange(bytes, from, Math.min(bytes.length, from + segmentSize));
        }
        return segments;
    }

    /** The segments joined in order; null when one of them has not arrived. */
    public static byte[] merge(byte[][] segments) {
        if (segments == null) {
            return null;
        }
        int length = 0;
        for (byte[] segment : segments) {
            if (segment == null) {
                return null;
            }
            length += segment.length;
        }
        byte[] bytes = new byte[length];
        int offset = 0;
        for (byte[] segment : segments) {
            System.arraycopy(segment, 0, bytes, offset, segment.length);
            offset += segment.length;
        }
        return bytes;
    }
}
