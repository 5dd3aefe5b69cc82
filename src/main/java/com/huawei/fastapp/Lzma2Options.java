/*
 * Reads LZMA2 filter properties, which consist of one byte, and decodes the dictionary size from
 * it. It then reports memory use and builds decoding streams for that size.
 */
package com.huawei.fastapp;

import java.io.InputStream;

import org.tukaani.xz.UnsupportedOptionsException;

public class Lzma2Options extends Lzma2CoderBase implements StreamDecoderFilter {
    /**
     * Decoded dictionary size in bytes, passed to every decoding stream this object creates.
     */
    public int dictionarySize;

    /**
     * Properties of any length other than one, and byte values above 37, are rejected with
     * UnsupportedOptionsException.
     */
    public Lzma2Options(byte[] props) throws UnsupportedOptionsException {
        if (props.length == 1) {
            byte b = props[0];
            // Masking with 255 reads the byte as unsigned, so negative bytes count as 128 to 255
            // and are rejected. The limit of 37 keeps the result below the int limit: 37 gives 3
            // << 29 = 1610612736, while 38 would give 2 << 30, which overflows.
            if ((b & 255) <= 37) {
                // Dictionary size is encoded in the single properties byte
                int base = (b & 1) | 2;
                this.dictionarySize = base;
                this.dictionarySize = base << ((b >>> 1) + 11);
                return;
            }
        }
        throw new UnsupportedOptionsException("Unsupported LZMA2 properties");
    }

    @Override
    public int getMemoryUsage() {
        // Memory use depends only on the dictionary size.
        return Lzma2DecodingStream.getMemoryUsage(this.dictionarySize);
    }

    @Override
    public InputStream getInputStream(InputStream inputStream, BufferCache bufferCache) {
        return new Lzma2DecodingStream(inputStream, this.dictionarySize, null, bufferCache);
    }
}
