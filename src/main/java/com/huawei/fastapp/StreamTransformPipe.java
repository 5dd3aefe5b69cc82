/*
 * Filter options that put an ArmBranchEncoder, seeded with the inherited startOffset, around a
 * stream: decoding for input streams and encoding for output streams.
 */
package com.huawei.fastapp;

import java.io.InputStream;

public class StreamTransformPipe extends FilterOptionsWithOffset {

    public static final int BLOCK_SIZE = 4;

    public StreamTransformPipe() {
        super(BLOCK_SIZE);
    }

    @Override
    public Encodable getFormat() {
        return new EncodedBody(this, 9L);
    }

    @Override
    public InputStream filterStreamWith(InputStream inputStream, ArrayAllocator arrayAllocator) {
        // false selects decoding here; transformWith passes true for encoding.
        InputStream decodingStream =
                new DecodingInputStream(inputStream, new ArmBranchEncoder(false, startOffset));
        return decodingStream;
    }

    @Override
    public BaseOutputStream transformWith(BaseOutputStream baseOutputStream,
            ArrayAllocator arrayAllocator) {
        BaseOutputStream encodingStream =
                new EncodingOutputStream(baseOutputStream, new ArmBranchEncoder(true, startOffset));
        return encodingStream;
    }
}
