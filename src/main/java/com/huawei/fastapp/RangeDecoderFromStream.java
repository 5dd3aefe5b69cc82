/*
 * Range decoder that reads its input from a stream. The constructor requires a leading zero byte,
 * loads the next four bytes into code in big-endian order and sets range to all ones. normalize
 * shifts in one more byte whenever the top byte of range is zero.
 */
package com.huawei.fastapp;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.tukaani.xz.CorruptedInputException;

public final class RangeDecoderFromStream extends RangeDecoderBase {
    public final DataInputStream inputStream;

    public RangeDecoderFromStream(InputStream in) throws IOException {
        inputStream = new DataInputStream(in);

        if (inputStream.readUnsignedByte() != 0x00) {
            throw new CorruptedInputException();
        }

        code = inputStream.readInt();
        range = 0xFFFFFFFF;
    }

    @Override
    public void normalize() throws IOException {
        // refill one byte once the top byte of the range is empty
        if ((range & ~0xffffff) == 0) {
            // Example: range 0x00FFFFFF becomes 0xFFFFFF00, and the next input byte fills the low
            // eight bits of code.
            code = (code << 8) | inputStream.readUnsignedByte();
            range <<= 8;
        }
    }

    public boolean isZero() {
        return code == 0;
    }
}
