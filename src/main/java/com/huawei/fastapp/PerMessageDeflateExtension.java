/*
 * Stream filter options built on a fixed offset of 4 passed to the superclass. Input streams are
 * wrapped in a decoding stream and output streams in an encoding stream, each using an
 * OffsetFilter over the same offset.
 */
package com.huawei.fastapp;

import java.io.InputStream;

public class PerMessageDeflateExtension extends FilterOptionsWithOffset {
    public static final int DEFAULT_WINDOW_SIZE = 4;


    public PerMessageDeflateExtension() {
        super(DEFAULT_WINDOW_SIZE);
    }

    @Override
    public Encodable getFormat() {
        return new FilterOptionsEncoder(this, 7L);
    }

    /**
     * The OffsetFilter is built with false here and true on the output side, so the same offset is
     * undone on input and applied on output.
     */
    @Override
    public InputStream filterStreamWith(InputStream input, ArrayAllocator allocator) {
        // 解码输入流
        return new DecodingInputStream(input, new OffsetFilter(false, offset));
    }

    @Override
    public BaseOutputStream transformWith(BaseOutputStream output, ArrayAllocator allocator) {
        // 编码输出流
        return new EncodingOutputStream(output, new OffsetFilter(true, offset));
    }
}
