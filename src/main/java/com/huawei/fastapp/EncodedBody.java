/*
 * Holds an encodable entry built from a set of filter options. The start offset is kept as 4
 * little-endian bytes, or as no bytes when it is 0. A clone of the options is kept so the encoding
 * can be written later.
 */
package com.huawei.fastapp;

public class EncodedBody extends CodeStatus implements Encodable {
    public final byte[] bytes;
    public final long timestamp;
    public final FilterOptionsWithOffset source;

    public EncodedBody(FilterOptionsWithOffset source, long timestamp) {
        final int startId = source.getStartOffset();
        if (startId == 0) {
            this.bytes = new byte[0];
        } else {
            // For example, an offset of 258 is stored as {2, 1, 0, 0}.
            this.bytes = new byte[4];
            // little-endian encoding of the start offset
            for (int i = 0; i < 4; i++) {
                this.bytes[i] = (byte) (startId >>> (i * 8));
            }
        }
        this.timestamp = timestamp;
        // The entry keeps a clone rather than the caller's object, so later changes the caller
        // makes to that object are not encoded.
        this.source = (FilterOptionsWithOffset) source.clone();
    }

    @Override
    public long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public byte[] getBytes() {
        return this.bytes;
    }

    @Override
    public boolean isReady() {
        // The entry always reports that it is not ready.
        return false;
    }

    @Override
    public BaseOutputStream encode(BaseOutputStream out, ArrayAllocator bufferPool) {
        return source.writeTo(out, bufferPool);
    }
}
