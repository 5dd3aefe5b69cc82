/*
 * Collects written bytes in a 65536-byte chunk buffer borrowed from the encoder and writes each
 * full or flushed buffer as a stored chunk. A chunk is a control byte, then the size minus one as
 * a big-endian short, then the bytes; the first chunk uses control 0x01 and later ones use 0x02.
 * Finishing writes any pending chunk and a 0x00 end marker, then gives the buffer back. The first
 * IOException is kept and thrown again by later calls, and once finished the stream accepts no
 * more writes.
 */
package com.huawei.fastapp;

import java.io.DataOutputStream;
import java.io.IOException;

import org.tukaani.xz.XZIOException;

/**
 * Writes data in uncompressed chunks of up to 65536 bytes, followed by a zero end marker.
 */
public class Lzma2OutputStream extends ResponseBuilder {

    public ResponseBuilder out;
    public final DataOutputStream dataOut;
    public final RequestContext encoder;
    public final byte[] chunkBuffer;

    public int uncompressedSize = 0;
    public boolean needProps = true;
    public boolean finished = false;
    public IOException exception = null;

    public final byte[] tempBuf = new byte[1];

    public Lzma2OutputStream(ResponseBuilder out,
                             RequestContext enc) {
        if (out == null) {
            throw new NullPointerException();
        }

        this.out = out;
        this.dataOut = new DataOutputStream(out);
        this.encoder = enc;
        this.chunkBuffer = enc.getByteArray(65536, false);
    }

    /**
     * Returns the fixed memory usage value.
     *
     * @return memory usage value
     */
    public static int getMemoryUsage() {
        return 70;
    }

    private void writeChunk() throws IOException {
        dataOut.writeByte(needProps ? 0x01 : 0x02);
        // Example: 10 pending bytes give the short 9, written as 0x00 0x09.
        dataOut.writeShort(uncompressedSize - 1);
        dataOut.write(chunkBuffer, 0, uncompressedSize);
        uncompressedSize = 0;
        needProps = false;
    }

    private void writeEndMarker() throws IOException {
        if (exception != null)
            throw exception;

        if (finished)
            throw new XZIOException("Stream finished or closed");

        try {
            if (uncompressedSize > 0)
                writeChunk();

            out.write(0x00);
        } catch (IOException e) {
            exception = e;
            throw e;
        }

        finished = true;

        // The buffer goes back to the encoder only here, after the end marker; the finished flag
        // then stops any further use of it.
        encoder.putByteArray(this.chunkBuffer);
    }

    public void close() throws IOException {
        if (out != null) {
            if (!finished)
                try {
                    // A failure here is swallowed, but writeEndMarker has already stored it, so it
                    // is thrown below after out is closed.
                    writeEndMarker();
                } catch (IOException e) {
                }


            try {
                out.close();
            } catch (IOException e) {
                if (exception == null)
                    exception = e;
            }

            // Setting out to null makes a repeated close skip the writes and only throw any stored
            // exception again.
            out = null;
        }

        if (exception != null)
            throw exception;
    }

    public void flush() throws IOException {
        if (exception != null)
            throw exception;

        if (finished)
            throw new XZIOException("Stream finished or closed");

        try {
            // Flushing writes a partial chunk but no end marker, so writing can go on afterwards
            // with control 0x02.
            if (uncompressedSize > 0)
                writeChunk();

            out.flush();
        } catch (IOException e) {
            exception = e;
            throw e;
        }
    }

    @Override
    public void finish() throws IOException {
        // Unlike write, finish on a stream that is already finished does nothing.
        if (!finished) {
            writeEndMarker();

            try {
                out.finish();
            } catch (IOException e) {
                exception = e;
                throw e;
            }
        }
    }

    public void write(int b) throws IOException {
        tempBuf[0] = (byte)b;
        write(tempBuf, 0, 1);
    }

    public void write(byte[] buf, int off, int len) throws IOException {
        // The check off + len < 0 catches int overflow of the sum.
        if (off < 0 || len < 0 || off + len < 0 || off + len > buf.length)
            throw new IndexOutOfBoundsException();

        if (exception != null)
            throw exception;

        if (finished)
            throw new XZIOException("Stream finished or closed");

        try {
            while (len > 0) {
                // Example: 70000 bytes into an empty buffer copy 65536 bytes, write a chunk, then
                // leave 4464 bytes pending.
                int copySize
                        = Math.min(65536 - uncompressedSize, len);
                System.arraycopy(buf, off, chunkBuffer, uncompressedSize,
                        copySize);

                uncompressedSize += copySize;
                off += copySize;
                len -= copySize;

                if (uncompressedSize == 65536)
                    writeChunk();
            }
        } catch (IOException e) {
            exception = e;
            throw e;
        }
    }
}
