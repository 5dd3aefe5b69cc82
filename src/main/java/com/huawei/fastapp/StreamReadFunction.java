/*
 * Adapts InputStream.read(byte[], int, int) to the IOTriFunction shape. It unboxes the offset and
 * length and boxes the returned count, which is -1 at end of stream under the InputStream
 * contract.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.function.IOTriFunction;

public final class StreamReadFunction implements IOTriFunction<byte[], Integer, Integer, Integer> {

    public final InputStream stream;

    public StreamReadFunction(final InputStream stream) {
        this.stream = stream;
    }

    @Override
    public Integer apply(final byte[] bytes, final Integer offset, final Integer length) throws IOException {
        return Integer.valueOf(stream.read(bytes, offset.intValue(), length.intValue()));
    }

}
