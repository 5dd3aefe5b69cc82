/*
 * Reads byte ranges of a file through its channel, relative to the start of a window. Slices nest
 * by adding offsets and share one RandomAccessFile, so each read locks on the file to keep setting
 * the channel position and reading together. The whole-file form asks the file for its length on
 * every call.
 */
package com.huawei.appgallery.extendchannelkit.impl.pkisign.internal.util;

import com.huawei.appgallery.extendchannelkit.impl.pkisign.util.DataSource;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * A DataSource over a window of a RandomAccessFile: the whole file, or a slice of it.
 */
public class RandomAccessFileDataSource implements DataSource {
    private final RandomAccessFile file;

    private final long offset;

    private final long size;

    public RandomAccessFileDataSource(RandomAccessFile file) {
        // A size of -1 marks the unbounded whole-file window.
        this(file, 0, -1);
    }

    private RandomAccessFileDataSource(RandomAccessFile file, long offset, long size) {
        this.file = file;
        this.offset = offset;
        this.size = size;
    }

    @Override
    public long size() {
        if (size >= 0) {
            return size;
        }
        try {
            return file.length();
        } catch (IOException e) {
            // A failed length query yields 0, so every later range check fails except an empty
            // range at offset 0.
            return 0;
        }
    }

    @Override
    public ByteBuffer getByteBuffer(long offset, int size) throws IOException {
        ByteBuffer buf = ByteBuffer.allocate(size);
        copyTo(offset, size, buf);
        // flip makes the bytes just filled readable from position 0.
        buf.flip();
        return buf;
    }

    @Override
    public void copyTo(long offset, int count, ByteBuffer buf) throws IOException {
        checkRange(offset, count);
        FileChannel channel = file.getChannel();
        // Callers pass offsets relative to this window; the window start is added here.
        long position = this.offset + offset;
        int remaining = count;
        int oldLimit = buf.limit();
        try {
            // Caps the read at count bytes; buf needs that much room past its position. The old
            // limit is restored in finally, even on failure.
            buf.limit(buf.position() + count);
            while (remaining > 0) {
                int read;
                // Another slice of the same file could move the channel between position and read.
                synchronized (file) {
                    channel.position(position);
                    read = channel.read(buf);
                }
                // End of file reached before count bytes arrived.
                if (read < 0) {
                    throw new IOException("Unexpected end of file at " + position);
                }
                position += read;
                remaining -= read;
            }
        } finally {
            buf.limit(oldLimit);
        }
    }

    @Override
    public DataSource slice(long offset, long size) {
        checkRange(offset, size);
        // Offsets add up: slice(100, 50) of a window starting at 1000 reads file bytes 1100 to
        // 1149.
        return new RandomAccessFileDataSource(file, this.offset + offset, size);
    }

    private void checkRange(long offset, long count) {
        if (offset < 0 || count < 0 || offset + count > size()) {
            throw new IndexOutOfBoundsException("offset: " + offset + ", size: " + count + ", source size: " + size());
        }
    }
}
