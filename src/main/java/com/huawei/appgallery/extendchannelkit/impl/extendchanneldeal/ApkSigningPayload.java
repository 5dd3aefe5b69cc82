package com.huawei.appgallery.extendchannelkit.impl.extendchanneldeal;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * APK签名方案v2/v3块中有效负载的值（值）。
 */
public class ApkSigningPayload {

    private final int id;

    private final ByteBuffer buffer;

    private final int totalSize;

    /**
     * Constructs new {@code ApkSigningPayload} with the given ID and value.
     *
     * @param buffer value. The value's byte order must be {@link ByteOrder#LITTLE_ENDIAN}.
     */
    public ApkSigningPayload(int id, ByteBuffer buffer) {
        this.id = id;
        // Only little-endian buffers are accepted; any other order throws before anything is
        // stored.
        if (buffer.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException("ByteBuffer byte order must be little endian");
        }
        this.buffer = buffer;
        // Fixed from remaining() at construction. Later changes to position or limit are not
        // reflected here, though getByteBuffer does reflect them.
        totalSize = 8 + 4 + this.buffer.remaining();
    }

    /**
     * Get byte array.
     *
     * @see #ApkSigningPayload(int, ByteBuffer)
     */
    public byte[] getByteBuffer() {
        return Arrays.copyOfRange(buffer.array(), buffer.arrayOffset() + buffer.position(),
            buffer.arrayOffset() + buffer.limit());
    }

    public int getId() {
        return id;

    }

    /**
     * Gets the total size (in bytes) of this value when serialized (ID + length + data).
     */
    public int getTotalSize() {
        return totalSize;
    }
}
