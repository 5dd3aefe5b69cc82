/*
 * Builds filter streams in which reads pass through a decoding stream and writes through an
 * encoding stream; both use a BranchConverter with the inherited start offset, where true selects
 * encoding.
 */
package com.huawei.fastapp;

import java.io.InputStream;

public class StreamTransformCodec extends FilterOptionsWithOffset {
    public static final int BUFFER_SIZE = 16;

    public StreamTransformCodec() {
        // The value 16 is handed to the superclass constructor.
        super(BUFFER_SIZE);
    }

    @Override
    public Encodable getFormat() {
        return new EncodedBody(this, 6L);
    }

    @Override
    public InputStream filterStreamWith(InputStream inputStream, ArrayAllocator arrayAllocator) {
        return new DecodingInputStream(inputStream, new BranchConverter(false, this.startOffset));
    }

    @Override
    public BaseOutputStream transformWith(BaseOutputStream outputStream, ArrayAllocator arrayAllocator) {
        return new EncodingOutputStream(outputStream, new BranchConverter(true, this.startOffset));
    }
}
