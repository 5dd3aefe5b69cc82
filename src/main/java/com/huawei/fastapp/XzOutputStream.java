/*
 * Compresses written bytes into a sequence of LZMA2 chunks, the chunk layout used inside XZ. write
 * feeds data through rangeEncoder.fillWindow, counts accepted bytes in pendingSize, and calls
 * encodeChunk whenever lzmaEncoder.hasEnoughData reports true. encodeChunk emits either a
 * compressed chunk with its header or the same bytes as uncompressed chunks. The needProps,
 * needStateReset and needDictReset flags choose the control byte of the next chunk. finishEncoding
 * drains pending data, writes the end byte and releases buffers, and an IOException once stored in
 * exception is rethrown by later calls.
 */
package com.huawei.fastapp;

import java.io.IOException;

import org.tukaani.xz.XZIOException;

public class XzOutputStream extends BaseOutputStream {

    /**
     * This is the largest payload of one uncompressed chunk. Its size minus one, 65535, just fits
     * the two-byte size field that writeUncompressed writes.
     */
    public static final int BUFFER_SIZE = 64 * 1024;

    public final ArrayAllocator arrayCache;

    public BaseOutputStream outStream;

    public MatchFinder rangeEncoder;

    public LzmaDecoder2 lzmaEncoder;

    public ByteArrayOutput matchFinder;

    public boolean needDictReset = true;

    public boolean needStateReset = true;

    public boolean needProps = true;

    /**
     * Counts bytes accepted by write but not yet emitted; encodeChunk subtracts each chunk's
     * uncompressed size.
     */
    public int pendingSize = 0;

    /**
     * Reused header buffer: six bytes when the properties byte is included, five for a compressed
     * chunk without it, and three for an uncompressed chunk.
     */
    public final byte[] header = new byte[6];

    public boolean finished = false;

    /**
     * Holds the first I/O failure. Once set, write, flush and finishEncoding throw it again, and
     * the stream cannot recover.
     */
    public IOException exception = null;

    public final byte[] singleByte = new byte[1];

    public final int propsByte;

    public static int getDictSize(int ls) {
        // Returns how far ls falls short of BUFFER_SIZE, with a floor of zero: 4096 gives 61440,
        // and 65536 or more gives 0.
        return BUFFER_SIZE > ls ? BUFFER_SIZE - ls : 0;
    }

    public static int getMemoryUsage(LzmaOptions options) {
        int postionBits = options.getDictSize();
        int dic = XzOutputStream.getDictSize(postionBits);
        // Adds a fixed 70 to the figure LzmaDecoder2.getPriceSize reports for the mode, the
        // dictionary size and the derived value.
        return 70 + LzmaDecoder2.getPriceSize(options.getMode(), postionBits, dic, options.getMatchFinder());
    }

    public XzOutputStream(BaseOutputStream outStream, LzmaOptions options,
                          ArrayAllocator arrayCache) {
        if (outStream == null) {
            throw new NullPointerException();
        }
        this.arrayCache = arrayCache;
        this.outStream = outStream;
        this.matchFinder = new ByteArrayOutput(BUFFER_SIZE, arrayCache);
        int dictSize = options.getDictSize();
        int dic = XzOutputStream.getDictSize(dictSize);
        lzmaEncoder = LzmaDecoder2.createDecoder(matchFinder, options.getLiteralContextBits(),
                options.getLiteralPositionBits(), options.getPositionBits(), options.getMode(), dictSize,
                dic, options.getNiceLength(), options.getMatchFinder(), options.getDepthLimit(), arrayCache);
        rangeEncoder = lzmaEncoder.getRangeEncoder();
        byte[] presetDict = options.getPresetDict();
        // A non-empty preset dictionary is already loaded, so the first chunk must keep it.
        // Clearing needDictReset makes that chunk use control value 2 instead of 3.
        if (presetDict != null && presetDict.length > 0) {
            rangeEncoder.loadDictionary(dictSize, presetDict);
            needDictReset = false;
        }
        // Packs lc, lp and pb into one byte. With pb=2, lp=0 and lc=3 it gives (10+0)*9+3 = 93.
        propsByte = (options.getPositionBits() * 5 + options.getLiteralPositionBits()) * 9
                + options.getLiteralContextBits();
    }

    @Override
    public void flushBuffer() throws IOException {
        // Finishes the stream rather than just flushing it, so later write and flush calls throw
        // XZIOException.
        if (!finished) {
            finishEncoding();
            try {
                outStream.flushBuffer();
            } catch (IOException e) {
                exception = e;
                throw e;
            }
        }
    }

    @Override
    public void close() throws IOException {
        if (outStream != null) {
            // finishEncoding stores its own draining errors in exception, so they are not thrown
            // here. The underlying stream is still closed, and the stored error is thrown at the
            // end.
            if (!finished) {
                try {
                    finishEncoding();
                } catch (IOException e) {
                }
            }
            try {
                outStream.close();
            } catch (IOException e) {
                // Keeps the earliest error so that a later close failure does not hide the cause.
                if (this.exception == null) {
                    this.exception = e;
                }
            }
            // Nulling outStream makes a second close skip this block and only rethrow any stored
            // error.
            outStream = null;
        }
        if (this.exception != null) {
            throw this.exception;
        }
    }

    @Override
    public void flush() throws IOException {
        if (this.exception != null) {
            throw this.exception;
        }
        if (finished) {
            throw new XZIOException("Stream finished or closed");
        }
        try {
            rangeEncoder.setFlush();
            // Each pass emits one chunk and lowers pendingSize until everything written so far has
            // been sent.
            while (pendingSize > 0) {
                lzmaEncoder.hasEnoughData();
                encodeChunk();
            }
            outStream.flush();
        } catch (IOException e) {
            this.exception = e;
            throw e;
        }
    }

    public final void finishEncoding() throws IOException {
        if (this.exception != null) {
            throw this.exception;
        }
        rangeEncoder.setFinishing();
        try {
            while (pendingSize > 0) {
                lzmaEncoder.hasEnoughData();
                encodeChunk();
            }
            // A single 0x00 control byte marks the end of the LZMA2 data.
            outStream.write(0x00);
        } catch (IOException e) {
            this.exception = e;
            throw e;
        }
        // finished is set only after the end byte is written. On failure it stays false, but
        // exception still blocks further use.
        finished = true;
        lzmaEncoder.release(arrayCache);
        lzmaEncoder = null;
        rangeEncoder = null;
        matchFinder.release(arrayCache);
        matchFinder = null;
    }

    public final void encodeChunk() throws IOException {
        int compressedSize = matchFinder.finish();
        int uncompressedSize = lzmaEncoder.getNowPos();
        // The chunk is kept compressed only if it beats the raw size by more than 2. For 1000 raw
        // bytes, a compressed size of 997 is kept and 998 is not.
        if (compressedSize + 2 < uncompressedSize) {
            writeChunkHeader(uncompressedSize, compressedSize);
        } else {
            // Compression did not pay off, so the data goes out uncompressed.
            lzmaEncoder.reset();
            uncompressedSize = lzmaEncoder.getNowPos();
            writeUncompressed(uncompressedSize);
        }
        pendingSize -= uncompressedSize;
        // Resets the position count and the compressed buffer so the next chunk starts empty.
        lzmaEncoder.resetNowPos();
        matchFinder.reset();
    }

    public final void writeChunkHeader(int uncompressedSize, int compressedSize) throws IOException {
        // Both sizes are stored minus one. For example, 70000 raw bytes store 69999 (0x1116F):
        // bits 16 and up go into header[0], 0x11 into header[1] and 0x6F into header[2].
        int dictreSize = uncompressedSize - 1;
        int large = compressedSize - 1;

        // The control byte's top bit marks a compressed chunk. Bits 5-6 give the reset level: 3
        // resets the dictionary, properties and state, 2 resets properties and state, 1 resets
        // state only, and 0 resets nothing.
        if (needProps) {
            if (needDictReset) {
                header[0] = (byte) (0x80 | (3 << 5) | (dictreSize >>> 16));
            } else {
                header[0] = (byte) (0x80 | (2 << 5) | (dictreSize >>> 16));
            }
        } else {
            if (needStateReset) {
                header[0] = (byte) (0x80 | (1 << 5) | (dictreSize >>> 16));
            } else {
                header[0] = (byte) (0x80 | (0 << 5) | (dictreSize >>> 16));
            }
        }
        header[1] = (byte) (dictreSize >>> 8);
        header[2] = (byte) dictreSize;

        header[3] = (byte) (large >>> 8);
        header[4] = (byte) large;


        if (needProps) {
            header[5] = (byte) propsByte;
            outStream.write(header, 0, 6);
        } else {
            outStream.write(header, 0, 5);
        }
        matchFinder.write(outStream);

        // After one compressed chunk, later chunks continue the same state unless
        // writeUncompressed asks for a reset.
        needProps = false;
        needStateReset = false;
        needDictReset = false;
    }

    public final void writeUncompressed(int uncompressedSize) throws IOException {
        while (uncompressedSize > 0) {
            // Splits the data into pieces of at most BUFFER_SIZE. For example, 100000 bytes go out
            // as 65536 and then 34464.
            int currentSize = Math.min(uncompressedSize, BUFFER_SIZE);
            // Control 0x01 marks an uncompressed chunk that also resets the dictionary, and 0x02
            // one that keeps it.
            header[0] = (byte) (needDictReset ? 0x01 : 0x02);
            header[1] = (byte) ((currentSize - 1) >>> 8);
            header[2] = (byte) (currentSize - 1);
            outStream.write(header, 0, 3);
            rangeEncoder.copyOutput(outStream, uncompressedSize, currentSize);
            uncompressedSize -= currentSize;
            needDictReset = false;
        }
        // encodeChunk reset the encoder before taking this path, so the next compressed chunk must
        // signal a state reset.
        needStateReset = true;
    }

    @Override
    public void write(byte[] buf, int off, int len) throws IOException {
        // The off + len < 0 test catches int overflow; for example, off 10 with len
        // Integer.MAX_VALUE wraps negative.
        if (off < 0 || len < 0 || off + len < 0 || off + len > buf.length) {
            throw new IndexOutOfBoundsException();
        }
        if (this.exception != null) {
            throw this.exception;
        }
        if (finished) {
            throw new XZIOException("Stream finished or closed");
        }
        try {
            while (len > 0) {
                // fillWindow may accept fewer than len bytes, so the loop keeps feeding the rest
                // and encodes a chunk whenever one is ready.
                int put = rangeEncoder.fillWindow(buf, off, len);
                off += put;
                len -= put;
                pendingSize += put;
                if (lzmaEncoder.hasEnoughData()) {
                    encodeChunk();
                }
            }
        } catch (IOException e) {
            this.exception = e;
            throw e;
        }
    }

    @Override
    public void write(int size) throws IOException {
        // Keeps only the low eight bits of size, as OutputStream.write(int) does, and reuses
        // singleByte so no array is allocated per call.
        singleByte[0] = (byte) size;
        write(singleByte, 0, 1);
    }

}
