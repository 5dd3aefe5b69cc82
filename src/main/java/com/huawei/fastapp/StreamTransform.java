/*
 * Abstract base for transforms that convert data between formats by wrapping either an InputStream
 * or a BaseOutputStream. Each transform reports its Encodable format and its encoded and decoded
 * sizes. Subclasses implement the ...With variants, which take an ArrayAllocator. filterStream and
 * transform are shortcuts that pass the shared ArrayAllocator.getInstance().
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.io.InputStream;

/** Stream transform, convert input stream format. */
public abstract class StreamTransform implements Cloneable {

    /**
     * Adds up getEncodedSize for each transform; sumDecodedSize below does the same with decoded
     * sizes. An empty array gives 0, and a total past the int range wraps around.
     */
    public static int sumEncodedSize(StreamTransform[] transforms) {
        int size = 0;

        for (int index = 0; index < transforms.length; index++) {
            size += transforms[index].getEncodedSize();
        }

        return size;
    }

    public static int sumDecodedSize(StreamTransform[] transforms) {
        int size = 0;

        for (int index = 0; index < transforms.length; index++) {
            size += transforms[index].getDecodedSize();
        }

        return size;
    }
    public abstract Encodable getFormat();

    public abstract int getDecodedSize();

    public abstract int getEncodedSize();


    public abstract InputStream filterStreamWith(InputStream stream, ArrayAllocator allocator)
            throws IOException;

    public InputStream filterStream(InputStream stream) throws IOException {
        return this.filterStreamWith(stream, ArrayAllocator.getInstance());
    }

    public abstract BaseOutputStream transformWith(BaseOutputStream stream, ArrayAllocator allocator);

    public BaseOutputStream transform(BaseOutputStream stream) {
        return this.transformWith(stream, ArrayAllocator.getInstance());
    }
}
