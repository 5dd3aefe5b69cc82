/*
 * Sends each byte that the RangeCoder base produces straight to the wrapped stream, and calls
 * resetState at construction.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.io.OutputStream;

public final class StreamOutput extends RangeCoder {
    public final OutputStream stream;

    public StreamOutput(OutputStream outputStream) {
        this.stream = outputStream;
        resetState();
    }

    @Override
    public void writeByte(int symbol) throws IOException {
        this.stream.write(symbol);
    }
}
