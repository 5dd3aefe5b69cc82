package com.huawei.fastapp;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.tukaani.xz.CorruptedInputException;
import org.tukaani.xz.XZFormatException;
import org.tukaani.xz.XZIOException;

/**
 * Decompresses a .xz file in streamed mode.
 * <p>
 * <p>This supports decompressing concatenated .xz files and
 * will automatically detect if there is more input after the
 * first .xz Stream.</p>
 */
public class XzInputStream extends InputStream {
    public InputStream input;
    public final int memoryLimit;
    public final boolean concatenated;
    public BlockDecoder blockDecoder;
    public boolean streamEnded = false;
    public IOException pendingException = null;
    public final byte[] singleByte = new byte[1];
    public final ArrayAllocator arrayCache;

    /**
     * Creates a new .xz file reader with no memory usage limit.
     * <p>
     * <p>See the other constructors if you want to specify
     * the memory usage limit or disable the support for
     * concatenated files.</p>
     *
     * @param input InputStream to read the compressed data from
     * @throws IOException May be thrown by in.read()
     * @throws XZFormatException Input not in the .xz format
     */
    public XzInputStream(InputStream input) throws IOException {
        this(input, -1);
    }

    /**
     * Detaches from the input. The block decoder is closed with false before the input itself, and
     * only closeInput decides whether the input gets closed. input is nulled in the finally, so a
     * later call does nothing and reads report "Stream closed" even if input.close() threw.
     */
    public void releaseStream(boolean closeInput) throws IOException {
        if (input != null) {
            if (blockDecoder != null) {
                blockDecoder.close(false);
                blockDecoder = null;
            }

            try {
                if (closeInput) {
                    input.close();
                }
            } finally {
                input = null;
            }
        }
    }

    /**
     * Creates a new .xz file reader.
     *
     * @param input InputStream to read the compressed data from
     * @param memoryLimit memory usage limit; use <code>-1</code> to impose no
     * memory usage limit
     * @throws IOException May be thrown by in.read()
     * @throws XZFormatException Input not in the .xz format
     */
    public XzInputStream(InputStream input, int memoryLimit)
            throws IOException {
        this(input, memoryLimit, true);
    }

    /**
     * Creates a new .xz file reader with no memory usage limit.
     * <p>
     * <p>See the other constructors if you want to specify
     * the memory usage limit or disable the support for
     * concatenated files.</p>
     *
     * @param input InputStream to read the compressed data from
     * @param arrayCache cache to be used for allocating large arrays
     * @throws IOException May be thrown by in.read()
     * @throws XZFormatException Input not in the .xz format
     */
    public XzInputStream(InputStream input, ArrayAllocator arrayCache)
            throws IOException {
        this(input, -1, arrayCache);
    }

    /**
     * Creates a new .xz file reader.
     *
     * @param input InputStream to read the compressed data from
     * @param memoryLimit memory usage limit; use <code>-1</code> to impose no
     * memory usage limit
     * @param arrayCache cache to be used for allocating large arrays
     * @throws IOException May be thrown by in.read()
     * @throws XZFormatException Input not in the .xz format
     */
    public XzInputStream(InputStream input, int memoryLimit,
                         ArrayAllocator arrayCache)
            throws IOException {
        this(input, memoryLimit, true, arrayCache);
    }

    /**
     * Creates a new .xz file reader.
     *
     * @param input InputStream to read the compressed data from
     * @param memoryLimit memory usage limit; use <code>-1</code> to impose no
     * memory usage limit
     * @param concatenated Assume that there may be more .xz Streams
     * after the first Stream.
     * @throws IOException May be thrown by in.read()
     * @throws XZFormatException Input not in the .xz format
     */
    public XzInputStream(InputStream input, int memoryLimit,
                         boolean concatenated) throws IOException {
        this(input, memoryLimit, concatenated, ArrayAllocator.getInstance());
    }

    /**
     * Creates a new .xz file reader.
     *
     * @param input InputStream to read the compressed data from
     * @param memoryLimit memory usage limit; use <code>-1</code> to impose no
     * memory usage limit
     * @param concatenated Assume that there may be more .xz Streams
     * after the first Stream.
     * @param arrayCache cache to be used for allocating large arrays
     * @throws IOException May be thrown by in.read()
     * @throws XZFormatException Input not in the .xz format
     */
    public XzInputStream(InputStream input, int memoryLimit,
                         boolean concatenated, ArrayAllocator arrayCache)
            throws IOException {
        this.arrayCache = arrayCache;
        this.input = input;
        this.memoryLimit = memoryLimit;
        this.concatenated = concatenated;
        // The first decoder is built here from the input, so initNextStream runs only after a
        // decoder has returned -1.
        blockDecoder = new BlockDecoder(this.input, memoryLimit,
                concatenated, arrayCache);
    }

    /**
     * Looks for a following Stream after the current one ended. All-zero 4-byte groups are padding
     * and get skipped. Any other group is filled up to a 12-byte header and handed to a new
     * decoder.
     */
    public final void initNextStream() throws IOException {
        DataInputStream dataInput = new DataInputStream(input);

        byte[] bytes = new byte[12];
        // A clean end of input is reached only on a 4-byte boundary. End of input inside a group
        // makes readFully throw EOFException.
        while (dataInput.read(bytes, 0, 1) != -1) {
            dataInput.readFully(bytes, 1, 3);
            // Skip four-byte zero padding between Streams
            if (bytes[0] == 0x00 && bytes[1] == 0x00 && bytes[2] == 0x00 && bytes[3] == 0x00) {
                continue;
            } else {
                dataInput.readFully(bytes, 4, 8);
            }

            try {
                blockDecoder = new BlockDecoder(input, memoryLimit, concatenated, bytes, arrayCache);
                return;
            } catch (XZFormatException e) {
                // A valid Stream has already been decoded at this point, so a bad header is
                // reported as corruption rather than as a format error.
                throw new CorruptedInputException("Garbage after a valid XZ Stream");
            }
        }

        // Stays true for good, and every later read returns -1 at once.
        streamEnded = true;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public int available() throws IOException {
        if (input == null)
            throw new XZIOException("Stream closed");

        if (pendingException != null)
            throw pendingException;

        return blockDecoder == null ? 0 : blockDecoder.available();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() throws IOException {
        releaseStream(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int read() throws IOException {
        // The mask maps the signed byte to 0..255, so -1 keeps meaning end of stream only.
        return read(singleByte, 0, 1) == -1 ? -1 : singleByte[0] & 0xFF;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        // off + len < 0 catches int overflow. For example, off = 1 and len = Integer.MAX_VALUE
        // wrap to a negative sum.
        if (off < 0 || len < 0 || off + len < 0 || off + len > buf.length)
            throw new IndexOutOfBoundsException();

        int size = 0;
        // A zero-length request returns 0 before the closed and pending-error checks.
        if (len == 0)
            return 0;

        if (input == null)
            throw new XZIOException("Stream closed");

        if (pendingException != null)
            throw pendingException;

        if (streamEnded)
            return -1;

        while (len > 0) {
            try {
                if (blockDecoder == null) {
                    initNextStream();
                    // Returns -1 only when this call produced no bytes; otherwise it returns the
                    // bytes already copied.
                    if (streamEnded)
                        return size == 0 ? -1 : size;
                }

                int ret = blockDecoder.read(buf, off, len);
                if (ret > 0) {
                    size += ret;
                    off += ret;
                    len -= ret;
                } else if (ret == -1) {
                    // A -1 means this Stream is done. The loop then calls initNextStream to look
                    // for a concatenated one. A return of 0 just loops again.
                    blockDecoder = null;
                }
            } catch (IOException e) {
                // If bytes were already copied, they are returned now and the stored exception is
                // thrown on the next read or available call.
                pendingException = e;
                if (size == 0)
                    throw e;
                break;
            }
        }

        return size;
    }

}
